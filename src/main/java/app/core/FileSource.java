package app.core;

// Content of a file item of the store.
public class FileSource implements ContentSource
{
	private final FileNode2 file;

	public FileSource(FileNode2 file)
	{
		this.file = file;
	}

	@Override
	public java.io.InputStream openInputStream() throws java.io.IOException
	{
		return new java.io.FileInputStream(((FileKey) file.getStoreNode()).getContentFile());
	}

	@Override
	public void dispose()
	{
		// the file item keeps its content
	}
}
