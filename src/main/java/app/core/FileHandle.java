/*
 * Operations on a file's content: positioned reads and writes into a ByteBuffer, length and
 * truncation, flushing, stream access, and export into a folder.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface FileHandle extends Handle
{
	long length();

	String resolveName(String path);

	File exportTo(File dir, ItemName sub, boolean override, ActionOptions options);

	InputStream getInputStream() throws IOException;

	boolean isValid();

	void open() throws IOException;

	void close();

	int read(ByteBuffer buf, long position, int flags) throws IOException;

	int write(ByteBuffer buf, long position) throws IOException;

	void flush();

	void truncate(long position) throws IOException;
}
