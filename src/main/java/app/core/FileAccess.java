package app.core;

import java.io.File;

// Content of a local file.
public class FileAccess implements FileEntry
{
	private final File file;

	public FileAccess(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	@Override
	public String getName()
	{
		return file.getName();
	}

	@Override
	public java.io.InputStream openInputStream() throws java.io.IOException
	{
		return new java.io.FileInputStream(file);
	}

	@Override
	public void dispose()
	{
		// nothing is held open
	}
}
