/*
 * Holds one key's child entries and filters them either by key pattern and deletion flag or by
 * slot. Each call builds a new list and leaves the stored entries unchanged.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

// A loaded block of consolidated children.
public class ChildLookup
{
	private final Key key;
	private final List<ChildEntry> entries;
	private Node node;

	public ChildLookup(Key key, List<ChildEntry> entries)
	{
		this.key = key;
		this.entries = entries;
	}

	public Key key() { return key; }
	public void attach(Node node) { this.node = node; }

	/**
	 * Deleted entries are kept only when withDeleted is true, and Key.matches decides whether a
	 * key fits the pattern.
	 */
	public List<ChildEntry> collect(byte[] pattern, boolean withDeleted)
	{
		List<ChildEntry> r = new ArrayList<>();
		for (ChildEntry e : entries)
			if ((withDeleted || !e.isDeleted()) && e.key().matches(pattern))
				r.add(e);
		return r;
	}

	public List<ChildEntry> childEntries(long slot)
	{
		List<ChildEntry> r = new ArrayList<>();
		for (ChildEntry e : entries)
			if (e.slot() == slot)
				r.add(e);
		return r;
	}
}
