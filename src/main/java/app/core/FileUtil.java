package app.core;

import java.io.File;

public class FileUtil
{
	// true if file exists with this size and modification time
	public static boolean isUpToDate(File file, long size, long modified)
	{
		return file.isFile() && file.length() == size && file.lastModified() == modified;
	}
}
