package app.core;

import java.nio.ByteBuffer;

// Opaque bytes that other clients keep on a node.
public class ExtraData
{
	private final byte[] data;

	public ExtraData(byte[] data)
	{
		this.data = data;
	}

	public static ExtraData read(ByteBuffer buf)
	{
		byte[] b = new byte[buf.getInt()];
		buf.get(b);
		return new ExtraData(b);
	}

	public void toBytes(ByteBuffer buf)
	{
		buf.putInt(data.length);
		buf.put(data);
	}
}
