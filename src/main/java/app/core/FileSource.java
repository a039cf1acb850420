package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Content of a file item of the store.
public class FileSource implements ContentSource
{
	private final StoreFile file;

	public FileSource(StoreFile file)
	{
		this.file = file;
	}

	@Override
	public InputStream openInputStream() throws IOException
	{
		return new FileInputStream(((FileKey) file.getStoreNode()).getContentFile());
	}

	@Override
	public void dispose()
	{
		// the file item keeps its content
	}
}
