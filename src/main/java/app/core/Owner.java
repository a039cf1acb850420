/*
 * Wraps a Key and reads it from, or writes it to, a ByteBuffer in the Key's own format.
 */
package app.core;

import java.nio.ByteBuffer;

// The identity that owns a node.
public class Owner
{
	private final Key key;

	public Owner(Key key)
	{
		this.key = key;
	}

	public Key getKey() { return key; }

	public static Owner read(ByteBuffer buf)
	{
		return new Owner(Key.read(buf));
	}

	public void toBytes(ByteBuffer buf)
	{
		key.toBytes(buf);
	}
}
