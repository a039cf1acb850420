/* Stand-in for the device SDK's com.lanladex.roof.fileio.FileIOInputStream. */
package com.lanladex.roof.fileio;

import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class FileIOInputStream extends InputStream
{
	private final IFileIO fileIO;
	private final int handle;
	private long position;

	public FileIOInputStream(IFileIO fileIO, String itemId, int flags)
	{
		this.fileIO = fileIO;
		this.handle = fileIO.open(itemId, 1);
	}

	@Override
	public int read()
	{
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len)
	{
		ByteBuffer buf = ByteBuffer.wrap(b, off, len);
		try
		{
			fileIO.read(handle, position, len, 0, buf);
		}
		catch (EndOfFileException e)
		{
			return -1;
		}
		int n = buf.position() - off;
		position += n;
		return n;
	}

	@Override
	public void close()
	{
		fileIO.close(handle);
		fileIO.destroy(handle, 0);
	}
}
