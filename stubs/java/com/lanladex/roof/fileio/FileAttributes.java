/* Stand-in for the device SDK's com.lanladex.roof.fileio.FileAttributes. */
package com.lanladex.roof.fileio;

public class FileAttributes
{
	private final String name;
	private final long fileSize;
	private final long modificationDate;
	private final boolean directory;

	public FileAttributes(String name, long fileSize, long modificationDate, boolean directory)
	{
		this.directory = directory;
		this.name = name;
		this.fileSize = fileSize;
		this.modificationDate = modificationDate;
	}

	public String getName()
	{
		return name;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public long getModificationDate()
	{
		return modificationDate;
	}

	public boolean isDirectory()
	{
		return directory;
	}
}
