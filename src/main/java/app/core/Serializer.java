package app.core;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

// Base of the objects kept in the binary field format. A level writes a count byte, then per field
// an int body length, an int id and the body; each level returns the level count of its
// superclass plus one.
public abstract class Serializer
{
	private static final Map<Short, Supplier<? extends Serializer>> types = new HashMap<>();

	static {
		register((short) 30, Journal::new);
		register((short) 31, ChildRef::new);
		register((short) 32, RestrictionSet::new);
		register((short) 33, BinaryRecord::new);
		register((short) 34, Handler::new);
		register((short) 317, ReferralPurchase::new);
	}

	public static void register(short type, Supplier<? extends Serializer> factory)
	{
		types.put(type, factory);
	}

	// Reads an object written by toBytes; type 0 stands for null.
	public static Object read(ByteBuffer buf)
	{
		short type = buf.getShort();
		if (type == 0)
			return null;
		Supplier<? extends Serializer> factory = types.get(type);
		if (factory == null)
			throw new IllegalStateException("Unknown serialized type " + type);
		Serializer s = factory.get();
		s.deserialize(buf);
		return s;
	}

	public void toBytes(ByteBuffer buf)
	{
		buf.putShort(getType());
		serialize(buf);
	}

	public abstract short getType();

	public int deserialize(ByteBuffer buf)
	{
		return 0;
	}

	public int serialize(ByteBuffer buf)
	{
		return 0;
	}

	// Reserves the count byte of a level and returns its position.
	protected int beginWrite(ByteBuffer buf)
	{
		int start = buf.position();
		buf.put((byte) 0);
		return start;
	}

	protected void endWrite(ByteBuffer buf, byte count, int start, int level)
	{
		buf.put(start, count);
	}

	// Writes the header of a field and returns the position of its body.
	protected int writeFieldHeader(ByteBuffer buf, int id)
	{
		buf.putInt(0);
		buf.putInt(id);
		return buf.position();
	}

	protected void endField(ByteBuffer buf, int start)
	{
		buf.putInt(start - 8, buf.position() - start);
	}

	protected void readUnknownField(ByteBuffer buf, int length, int id, int level)
	{
		buf.position(buf.position() + length);
	}

	protected void finishField(ByteBuffer buf, int start, int length, int id)
	{
		if (buf.position() != start + length)
			throw new IllegalStateException("Field " + id + ": read " + (buf.position() - start) + " of " + length + " bytes");
	}
}
