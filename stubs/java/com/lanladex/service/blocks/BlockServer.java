/* Stand-in for the storage service's block server: it serves the content the store keeps in
 * <data.dir>/files in blocks, straight from those files, with no network. The SHA-256 hash of each
 * block is recorded in <data.dir>/hashes when the content is stored, so a block changed since then
 * fails its hash; content stored without a record is hashed as it is read. */
package com.lanladex.service.blocks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import app.core.Storage;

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

	// records the hashes of the content's blocks as it is stored
	public static void store( File content, int blockSize ) throws IOException
	{
		File r = record( content );
		r.getParentFile().mkdirs();
		try( OutputStream out = new FileOutputStream( r ) )
		{
			for( long o = 0; o < content.length(); o += blockSize )
				out.write( sha( read( content, o, blockSize ) ) );
		}
	}

	// the hashes of count blocks from offset; a block past the record's end, such as one whose hash
	// was not written whole, is hashed as it is read (past the content's end, the hash of no data)
	public static byte[][] hashes( File content, long offset, int blockSize, int count ) throws IOException
	{
		byte[] rec = record( content ).isFile() ? Files.readAllBytes( record( content ).toPath() ) : null;
		byte[][] h = new byte[count][];
		for( int i = 0; i < count; i++ )
		{
			int at = (int) ( offset / blockSize + i ) * 32;
			h[i] = rec != null && at + 32 <= rec.length ? Arrays.copyOfRange( rec, at, at + 32 )
					: sha( read( content, offset + (long) i * blockSize, blockSize ) );
		}
		return h;
	}

	// by the content's name, which a hold on it in the cache folder keeps
	public static File record( File content )
	{
		return new File( new File( Storage.dataDir(), "hashes" ), content.getName() );
	}

	private static byte[] sha( byte[] data )
	{
		try
		{
			return MessageDigest.getInstance( "SHA-256" ).digest( data );
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
