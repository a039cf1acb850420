package app.core;

// A child of a folder: its key, the slot it is listed under and whether it is deleted.
public class ChildEntry
{
	private final Key key;
	private final long slot;
	private final boolean deleted;

	public ChildEntry(Key key, long slot, boolean deleted)
	{
		this.key = key;
		this.slot = slot;
		this.deleted = deleted;
	}

	public Key key() { return key; }
	public long slot() { return slot; }
	public boolean isDeleted() { return deleted; }

	@Override
	public String toString() { return key + "@" + slot + (deleted ? " (deleted)" : ""); }
}
