/*
 * Modifiable content reached through a FilePath, with a read-only flag, a modification time and
 * its FileSystem.
 */
package app.core;

import java.io.IOException;

public interface Content extends Modifiable {

	FilePath getContent() throws IOException;

	boolean isReadOnly();

	long getLastModified() throws IOException;

	void setLastModified(long date) throws IOException;

	FileSystem getFileSystem();
}
