package app.core;

import java.nio.ByteBuffer;

// The result of a transaction as the server sent it back, kept as bytes.
public class BinaryRecord extends Serializer implements ResolvedItem
{
	private byte[] data = {};

	@Override
	public short getType() { return 33; }

	@Override
	public int serialize(ByteBuffer buf)
	{
		buf.putInt(data.length);
		buf.put(data);
		return 1;
	}

	@Override
	public int deserialize(ByteBuffer buf)
	{
		data = new byte[buf.getInt()];
		buf.get(data);
		return 1;
	}
}
