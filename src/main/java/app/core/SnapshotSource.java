package app.core;

import java.nio.ByteBuffer;

// The stored form of a transaction before it is applied: its key and its preconditions.
public class SnapshotSource
{
	private final Key key;
	private final Precondition[] entries;

	private SnapshotSource(Key key, Precondition[] entries)
	{
		this.key = key;
		this.entries = entries;
	}

	public static SnapshotSource read(ByteBuffer buf)
	{
		Key key = Key.read(buf);
		Precondition[] p = new Precondition[buf.getInt()];
		for (int i = 0; i < p.length; i++)
			p[i] = Precondition.read(buf);
		return new SnapshotSource(key, p);
	}

	public Key getKey() { return key; }
	public Precondition[] getEntries() { return entries; }
}
