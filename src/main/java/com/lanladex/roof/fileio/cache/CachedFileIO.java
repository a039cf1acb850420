/*
 * Wraps another IFileIO and keeps one FileCache per item id, shared by all open handles of that
 * item, plus a handle-to-cache map that routes reads, writes and truncations. Flush, destroy and
 * every enumeration or attribute call go straight to the wrapped IO. Open and close are
 * synchronized so that both maps change together. The last close of an item invalidates its cache
 * and drops it.
 */
package com.lanladex.roof.fileio.cache;

import app.core.Request;

import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device's file I/O whose reads, writes and truncations go through one FileCache per open item;
 * all caches share one pool of blocks.
 */
public class CachedFileIO implements IFileIO
{
	/**
	 * Static, so the caches of every CachedFileIO instance compete for these 64 entries.
	 */
	private static final EntryPool pool = new EntryPool(64);

	private final IFileIO io;
	private final Map<String, FileCache> caches = new HashMap<>();
	private final Map<Integer, FileCache> byHandle = new HashMap<>();

	public CachedFileIO(IFileIO io)
	{
		this.io = io;
	}

	@Override
	public synchronized int open(String itemId, int mode)
	{
		// The wrapped open runs first, so if it throws, no cache or map entry is made.
		int handle = io.open(itemId, mode);
		FileCache cache = caches.computeIfAbsent(itemId, id -> new FileCache(io, id, pool));
		cache.addHandle(handle);
		byHandle.put(handle, cache);
		return handle;
	}

	/**
	 * An unknown or already closed handle throws InvalidHandleException.
	 */
	private synchronized FileCache cache(int handle)
	{
		FileCache cache = byHandle.get(handle);
		if (cache == null)
			throw new InvalidHandleException();
		return cache;
	}

	@Override
	public int read(int handle, long position, int length, int flags, ByteBuffer dst)
	{
		// The count returned is how far dst's position moved during the cached read.
		int start = dst.position();
		cache(handle).read(handle, position, length, flags, dst);
		return dst.position() - start;
	}

	@Override
	public int write(int handle, long position, ByteBuffer src)
	{
		// Taken before the write, because the write may advance src's position.
		int n = src.remaining();
		cache(handle).write(handle, position, src);
		return n;
	}

	@Override
	public void flush(int handle)
	{
		io.flush(handle);
	}

	@Override
	public void truncate(int handle, long length)
	{
		cache(handle).truncate(handle, length);
	}

	// the last handle of an item drops its cache
	@Override
	public synchronized void close(int handle)
	{
		io.close(handle);
		FileCache cache = byHandle.remove(handle);
		if (cache != null)
		{
			cache.removeHandle(handle);
			if (cache.numHandles() == 0)
			{
				cache.invalidateAll();
				caches.remove(cache.getItemId());
			}
		}
	}

	@Override
	public void destroy(int handle, int flags)
	{
		io.destroy(handle, flags);
	}

	@Override
	public Request getAttributes_async(String itemId)
	{
		return io.getAttributes_async(itemId);
	}

	@Override
	public int enumerateChildren(String itemId)
	{
		return io.enumerateChildren(itemId);
	}

	@Override
	public List getNextChildrenWithAttributes(int descriptor, int max) throws InterruptedException
	{
		return io.getNextChildrenWithAttributes(descriptor, max);
	}

	@Override
	public void closeEnumeration(int descriptor)
	{
		io.closeEnumeration(descriptor);
	}
}
