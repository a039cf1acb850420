package app.core;

import java.nio.ByteBuffer;

// Additional data sent with a transaction, opaque to the store.
public class Extra
{
	private final byte[] data;

	public Extra(byte[] data)
	{
		this.data = data;
	}

	public void toBytes(ByteBuffer buf)
	{
		buf.putInt(data.length);
		buf.put(data);
	}
}
