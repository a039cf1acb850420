/*
 * Presents a local file as an upload entry. The name is the file's own name, and each
 * openInputStream call opens a new stream that the caller must close.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
	public InputStream openInputStream() throws IOException
	{
		return new FileInputStream(file);
	}

	@Override
	public void dispose()
	{
		// nothing is held open
	}
}
