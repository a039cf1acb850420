package app.core;

import java.nio.ByteBuffer;

// A node a transaction expects to find unchanged: its key and revision.
public class Precondition
{
	public final Key key;
	public final int revision;

	public Precondition(Key key, int revision)
	{
		this.key = key;
		this.revision = revision;
	}

	public static Precondition read(ByteBuffer buf)
	{
		return new Precondition(Key.read(buf), buf.getInt());
	}

	public void toBytes(ByteBuffer buf)
	{
		key.toBytes(buf);
		buf.putInt(revision);
	}
}
