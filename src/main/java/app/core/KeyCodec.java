package app.core;

import java.nio.ByteBuffer;

// Turns queue chains into the keys of a QueueStore.
public class KeyCodec
{
	public void write(Chain chain, ByteBuffer buf)
	{
		chain.key.toBytes(buf);
		buf.putLong(chain.getIndex());
	}

	public Chain read(ByteBuffer buf)
	{
		return new Chain(Key.read(buf), buf.getLong());
	}
}
