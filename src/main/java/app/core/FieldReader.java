/*
 * Static helpers that map each record field to one ByteBuffer get or put, each advancing the
 * buffer's position. Readers and writers pair by field, so a record reads back correctly only when
 * fields are read in the order they were written.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

// Reads and writes the fields of the store's records. Lengths and counts are ints; a string is
// its length (-1 for null) and its UTF-8 bytes.
public class FieldReader
{
	public static int readInt( ByteBuffer b )
	{
		return b.getInt();
	}

	public static long readLong( ByteBuffer b )
	{
		return b.getLong();
	}

	public static byte readByte( ByteBuffer b )
	{
		return b.get();
	}

	public static boolean readBoolean( ByteBuffer b )
	{
		// Any non-zero byte counts as true, and writeBoolean only ever writes 1 or 0.
		return b.get() != 0;
	}

	public static String readString( ByteBuffer b )
	{
		int n = b.getInt();
		// A negative length stands for null, matching writeString's -1.
		if( n < 0 )
			return null;
		byte[] bytes = new byte[n];
		// This throws BufferUnderflowException when fewer than n bytes remain.
		b.get( bytes );
		return new String( bytes, StandardCharsets.UTF_8 );
	}

	public static void writeInt( int v, ByteBuffer b )
	{
		b.putInt( v );
	}

	/**
	 * The write, writeLength and writeCount methods for ints all put the same four bytes as
	 * writeInt.
	 */
	public static void write( int v, ByteBuffer b )
	{
		b.putInt( v );
	}

	public static void writeLength( int v, ByteBuffer b )
	{
		b.putInt( v );
	}

	public static void writeCount( int v, ByteBuffer b )
	{
		b.putInt( v );
	}

	public static void write( long v, ByteBuffer b )
	{
		b.putLong( v );
	}

	public static void writeLong( long v, ByteBuffer b )
	{
		b.putLong( v );
	}

	public static void writeByte( byte v, ByteBuffer b )
	{
		b.put( v );
	}

	public static void writeBoolean( boolean v, ByteBuffer b )
	{
		b.put( (byte) (v ? 1 : 0) );
	}

	public static void writeString( String v, ByteBuffer b )
	{
		if( v == null )
		{
			b.putInt( -1 );
			return;
		}
		byte[] bytes = v.getBytes( StandardCharsets.UTF_8 );
		// The length is the UTF-8 byte count, not the character count, so "é" is written as length
		// 2.
		b.putInt( bytes.length );
		b.put( bytes );
	}
}
