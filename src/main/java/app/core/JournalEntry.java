package app.core;

// A change recorded in a Journal: a child added or removed, with the stamp it was made under.
public class JournalEntry
{
	private final ChildEntry entry;
	private final boolean removal;
	private final int stamp;

	public JournalEntry(ChildEntry entry, boolean removal, int stamp)
	{
		this.entry = entry;
		this.removal = removal;
		this.stamp = stamp;
	}

	public ChildEntry entry() { return entry; }
	public boolean isRemoval() { return removal; }
	public long slot() { return entry.slot(); }
	public int stamp() { return stamp; }

	@Override
	public String toString() { return (removal ? "-" : "+") + entry; }
}
