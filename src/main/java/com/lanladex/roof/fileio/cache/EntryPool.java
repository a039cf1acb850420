package com.lanladex.roof.fileio.cache;

import java.util.ArrayDeque;

/**
 * A fixed number of cache blocks shared by all FileCaches; the block used longest ago is
 * reused first.
 */
class EntryPool
{
	private final ArrayDeque<CacheEntry> entries = new ArrayDeque<>();

	EntryPool(int size)
	{
		for (int i = 0; i < size; i++)
			entries.add(new CacheEntry());
	}

	synchronized CacheEntry getFreeEntry()
	{
		CacheEntry entry = entries.poll();
		entries.add(entry);
		entry.release();
		return entry;
	}
}
