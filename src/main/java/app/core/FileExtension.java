package app.core;

import java.nio.ByteBuffer;

// The identity a shared node is known by: its owner's key and its own.
public class FileExtension
{
	private final Key ownerKey, key;

	public FileExtension(Key ownerKey, Key key)
	{
		this.ownerKey = ownerKey;
		this.key = key;
	}

	public static FileExtension read(ByteBuffer buf)
	{
		return new FileExtension(Key.read(buf), Key.read(buf));
	}

	public void toBytes(ByteBuffer buf)
	{
		ownerKey.toBytes(buf);
		key.toBytes(buf);
	}

	public String getName() { return ownerKey + "/" + key; }
}
