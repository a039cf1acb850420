/*
 * Keeps one pending change per child key in insertion order, each tagged with the journal's
 * current stamp. Readers filter entries by an element-type pattern or by slot, and copy gives a
 * second journal with its own map of the same entries. copyFrom replays another journal's entries
 * from a stamp on. serialize and deserialize write and read the stamp, the count, then each
 * entry's key, slot, flag byte and stamp, in matching order.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// Changes to a folder's children not yet consolidated; the latest change of each key wins.
public class Journal extends Serializer
{
	private LinkedHashMap<Key, JournalEntry> entries = new LinkedHashMap<>();
	/**
	 * Stamp given to new entries; it changes only through copyStamp, copy or deserialize.
	 */
	private int stamp;

	public void add(Key key, long slot) { put(new JournalEntry(new ChildEntry(key, slot, false), false, stamp)); }
	public void remove(Key key, long slot) { put(new JournalEntry(new ChildEntry(key, slot, false), true, stamp)); }
	// A purged child stays listed as deleted.
	public void purge(Key key, long slot) { put(new JournalEntry(new ChildEntry(key, slot, true), false, stamp)); }

	private void put(JournalEntry e)
	{
		// Removing before putting moves the key to the end of the LinkedHashMap; a plain put would
		// keep the key's old position.
		entries.remove(e.entry().key());
		entries.put(e.entry().key(), e);
	}

	public int size() { return entries.size(); }

	public List<JournalEntry> read(byte[] pattern)
	{
		List<JournalEntry> r = new ArrayList<>();
		for (JournalEntry e : entries.values())
			if (e.entry().key().matches(pattern))
				r.add(e);
		return r;
	}

	public List<JournalEntry> entriesFor(long slot)
	{
		List<JournalEntry> r = new ArrayList<>();
		for (JournalEntry e : entries.values())
			if (e.slot() == slot)
				r.add(e);
		return r;
	}

	// Live children recorded; a journal belongs to the one folder whose key is given.
	public int countFor(Key owner)
	{
		int n = 0;
		// Counts only entries that are neither removals nor purged children.
		for (JournalEntry e : entries.values())
			if (!e.isRemoval() && !e.entry().isDeleted())
				n++;
		return n;
	}

	public Journal copy()
	{
		Journal j = new Journal();
		j.entries = new LinkedHashMap<>(entries);
		j.stamp = stamp;
		return j;
	}

	// Takes over the changes of other made after the given stamp.
	public void copyFrom(int since, Journal other)
	{
		// Existing entries are dropped first, so afterwards only other's entries with a stamp at
		// or above since remain: since 5 keeps stamps 5 and 7 but drops 4. This journal's own
		// stamp is left as it was.
		entries.clear();
		for (JournalEntry e : other.entries.values())
			if (e.stamp() >= since)
				put(e);
	}

	public void copyStamp(int stamp) { this.stamp = stamp; }

	@Override
	public short getType() { return 30; }

	@Override
	public int serialize(ByteBuffer buf)
	{
		buf.putInt(stamp);
		buf.putInt(entries.size());
		for (JournalEntry e : entries.values()) {
			e.entry().key().toBytes(buf);
			buf.putLong(e.slot());
			// Flag byte: bit 1 marks a removal and bit 2 a purged child.
			buf.put((byte) ((e.isRemoval() ? 1 : 0) | (e.entry().isDeleted() ? 2 : 0)));
			buf.putInt(e.stamp());
		}
		return 1;
	}

	@Override
	public int deserialize(ByteBuffer buf)
	{
		stamp = buf.getInt();
		// Fields are read in the order serialize wrote them; each entry goes through put, so a key
		// repeated in the data keeps its last entry.
		for (int n = buf.getInt(); n > 0; n--) {
			Key k = Key.read(buf);
			long slot = buf.getLong();
			byte f = buf.get();
			put(new JournalEntry(new ChildEntry(k, slot, (f & 2) != 0), (f & 1) != 0, buf.getInt()));
		}
		return 1;
	}

	@Override
	public String toString() { return entries.values().toString(); }
}
