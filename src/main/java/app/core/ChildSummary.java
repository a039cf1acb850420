package app.core;

import java.nio.ByteBuffer;

// When a child tree was created and how deep it sits.
public class ChildSummary
{
	private final long created;
	private final int depth;

	public ChildSummary(long created, int depth)
	{
		this.created = created;
		this.depth = depth;
	}

	public static ChildSummary read(ByteBuffer buf)
	{
		return new ChildSummary(buf.getLong(), buf.getInt());
	}

	public void toBytes(ByteBuffer buf)
	{
		buf.putLong(created);
		buf.putInt(depth);
	}
}
