package app.core;

import java.nio.ByteBuffer;

// A consolidated block of a folder's children: the key it is stored under and its first slot.
public class ChildRef extends Serializer
{
	private Key key;
	private long start;
	private Node node;

	public ChildRef() {}

	public Key key() { return key; }
	public long start() { return start; }
	public Node node() { return node; }

	@Override
	public short getType() { return 31; }

	@Override
	public int serialize(ByteBuffer buf)
	{
		key.toBytes(buf);
		buf.putLong(start);
		return 1;
	}

	@Override
	public int deserialize(ByteBuffer buf)
	{
		key = Key.read(buf);
		start = buf.getLong();
		node = Node.create();
		return 1;
	}
}
