package app.core;

import java.io.IOException;

// A file or folder of the virtual file system.
public interface Entry extends Modifiable
{
	ItemName getName() throws IOException;

	long getLastModified() throws IOException;

	void setLastModified(long date) throws IOException;

	boolean isReadOnly();

	FileSystem getFileSystem();
}
