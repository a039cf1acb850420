package com.lanladex.roof.fileio.cache;

import java.nio.ByteBuffer;

/**
 * One block of a FileCache, lent out by an EntryPool.
 */
class CacheEntry
{
	private final ByteBuffer data = ByteBuffer.allocateDirect(FileCache.BLOCK_SIZE);
	private FileCache owner;
	private int blockId;
	private volatile boolean valid;

	ByteBuffer getData()
	{
		return data;
	}

	boolean isValid()
	{
		return valid;
	}

	int getBlockId()
	{
		return blockId;
	}

	// data is this entry's own buffer, now holding block blockId of owner
	void setData(FileCache owner, int blockId, ByteBuffer data)
	{
		this.owner = owner;
		this.blockId = blockId;
		valid = true;
	}

	void invalidate()
	{
		valid = false;
	}

	// takes the entry away from the cache that holds it
	void release()
	{
		if (owner != null && valid)
			owner.removeEntry(this);
		owner = null;
		valid = false;
	}
}
