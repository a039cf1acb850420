/* Stand-in for the storage service's block server: it serves the content the store keeps in
 * <data.dir>/files in blocks, each with its SHA-256 hash, straight from those files, with no network. */
package com.lanladex.service.blocks;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BlockServer
{
	public static boolean has( File content )
	{
		return content.isFile();
	}

	public static long length( File content )
	{
		return content.length();
	}

	// the bytes of [offset, offset + length), fewer at the end of the content
	public static byte[] read( File content, long offset, int length ) throws IOException
	{
		try( RandomAccessFile f = new RandomAccessFile( content, "r" ) )
		{
			byte[] b = new byte[(int) Math.max( 0, Math.min( length, f.length() - offset ) )];
			f.seek( offset );
			f.readFully( b );
			return b;
		}
	}

	// the hashes of count blocks from offset; past the end, the hash of no data
	public static byte[][] hashes( File content, long offset, int blockSize, int count ) throws IOException
	{
		byte[][] h = new byte[count][];
		try
		{
			for( int i = 0; i < count; i++ )
				h[i] = MessageDigest.getInstance( "SHA-256" ).digest( read( content, offset + (long) i * blockSize, blockSize ) );
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new IllegalStateException( e );
		}
		return h;
	}
}
