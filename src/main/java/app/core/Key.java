/*
 * Identity of a store element: the element type and the id decide equality and hash, while the
 * kinds bitmask only adds flags. toBytes writes the type, the kinds, a UTF-8 length short and the
 * id bytes. read parses the same layout back, kinds included.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

// Key of a store element: its element type, its id and the kinds it carries.
public final class Key
{
	public static final Key ROOT = new Key((byte) 0, "");

	private final byte elementType;
	private final String id;
	private final byte kinds;

	public Key(byte elementType, String id, KeyType... kinds)
	{
		this.elementType = elementType;
		this.id = id;
		byte k = 0;
		// Each kind sets the bit at its ordinal: LOCAL (2) and GROUP (4) give 0b10100 = 20, and a
		// repeated kind sets the same bit again.
		for (KeyType t : kinds)
			k |= 1 << t.ordinal();
		this.kinds = k;
	}

	private Key(byte elementType, String id, byte kinds)
	{
		this.elementType = elementType;
		this.id = id;
		this.kinds = kinds;
	}

	public byte getElementType() { return elementType; }
	public String getId() { return id; }
	public boolean hasType(KeyType type) { return (kinds & (1 << type.ordinal())) != 0; }
	public boolean isLocal() { return hasType(KeyType.LOCAL); }
	public boolean isPublicKey() { return hasType(KeyType.PUBLIC); }
	public boolean isGroupKey() { return hasType(KeyType.GROUP); }
	public boolean isKind(byte type) { return elementType == type; }
	// Element type 18 is a file and 19 a link; every other element holds children.
	public boolean isFolder() { return elementType != 18 && elementType != 19; }

	// An empty or null pattern of element types matches every key.
	public boolean matches(byte[] pattern)
	{
		if (pattern == null || pattern.length == 0)
			return true;
		for (byte b : pattern)
			if (b == elementType)
				return true;
		return false;
	}

	public void toBytes(ByteBuffer buf)
	{
		byte[] b = id.getBytes(StandardCharsets.UTF_8);
		buf.put(elementType);
		buf.put(kinds);
		// The length is written as a short, so read expects this two-byte prefix before the id
		// bytes.
		buf.putShort((short) b.length);
		buf.put(b);
	}

	public static Key read(ByteBuffer buf)
	{
		byte type = buf.get();
		byte kinds = buf.get();
		byte[] b = new byte[buf.getShort()];
		buf.get(b);
		return new Key(type, new String(b, StandardCharsets.UTF_8), kinds);
	}

	public static Key fromBytes(byte[] bytes)
	{
		// Null or empty input yields null rather than a buffer underflow.
		return bytes == null || bytes.length == 0 ? null : read(ByteBuffer.wrap(bytes));
	}

	@Override
	public boolean equals(Object o)
	{
		// Kinds are left out, so keys that differ only in their kind flags are equal and share a
		// hash.
		return o instanceof Key && ((Key) o).elementType == elementType && ((Key) o).id.equals(id);
	}

	@Override
	public int hashCode() { return Objects.hash(elementType, id); }

	@Override
	public String toString() { return elementType + ":" + id; }
}
