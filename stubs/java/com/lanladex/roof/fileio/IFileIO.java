/* Stand-in for the device SDK's com.lanladex.roof.fileio.IFileIO. */
package com.lanladex.roof.fileio;

import app.core.Request;

import java.nio.ByteBuffer;
import java.util.List;

public interface IFileIO
{
	int open(String itemId, int mode);

	// fills dst from its position on; throws EndOfFileException at the end of the file
	int read(int handle, long position, int length, int flags, ByteBuffer dst);

	int write(int handle, long position, ByteBuffer src);

	void flush(int handle);

	void truncate(int handle, long length);

	void close(int handle);

	void destroy(int handle, int flags);

	Request getAttributes_async(String itemId);

	int enumerateChildren(String itemId);

	// a List of FileAttributes; throws NoNextException when the enumeration is done
	List getNextChildrenWithAttributes(int descriptor, int max) throws InterruptedException;

	void closeEnumeration(int descriptor);
}
