package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import gnu.trove.iterator.TIntObjectIterator;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * Cache functionality for an stored item.
 * Uses block based access for files.
 */
class FileCache {

	private final IFileIO fileIO;

	private final String itemId;
	private final EntryPool entryPool;

	/**
	 * Handles currently accessing this cache
	 */
	private final Set<Integer> handles = new HashSet<Integer>();

	/**
	 * Block->Entry
	 */
	private TIntObjectHashMap<CacheEntry> entries = new TIntObjectHashMap<CacheEntry>();

	/**
	 * Default block size
	 */
	static final int BLOCK_SIZE = 1024 * 99;

	/**
	 * Creates a FileCache for the given item.
	 *
	 * @param fileIO
	 * @param itemId
	 * @param pool   an entry pool to use, which controls how much data may be cached
	 */
	FileCache(IFileIO fileIO, String itemId, EntryPool pool) {
		this.fileIO = fileIO;
		this.itemId = itemId;
		this.entryPool = pool;
	}

	/**
	 * Retrieves a certain Block.
	 *
	 * @param blockId
	 * @param flag
	 * @return the data to read from
	 */
	@SneakyThrows
	private CacheEntry getBlock(int blockId, int handle, int flag) {
		CacheEntry cacheEntry;
		// This is the same lock invalidateAll and removeEntry take, so the map is never changed
		// while a block is being fetched.
		synchronized (entries) {
			cacheEntry = entries.get(blockId);
			// An entry that is missing or no longer valid is fetched again from fileIO.
			if (cacheEntry == null || !cacheEntry.isValid()) {
				// Allocate a new fetch
				cacheEntry = entryPool.getFreeEntry();
				ByteBuffer buf = cacheEntry.getData();
				// The file offset below assumes each pool buffer holds exactly BLOCK_SIZE bytes.
				// Otherwise consecutive blocks would overlap or leave gaps.
				buf.clear();
				try {
					while (buf.hasRemaining()) {
						// A single read may fill only part of the buffer, so reading repeats from
						// the current position until the buffer is full.
						fileIO.read(handle, (long) blockId * BLOCK_SIZE + buf.position(), buf.remaining(), flag, buf);
					}
				} catch (EndOfFileException eof) {
					/* Might be eof on the last block */
					if (buf.position() == 0)
						throw eof;
				}
				// After flip, the limit is the number of bytes read, so a short last block has a
				// limit below BLOCK_SIZE.
				buf.flip();
				cacheEntry.setData(this, blockId, buf);
				entries.put(blockId, cacheEntry);
			}
		}
		return cacheEntry;
	}

	/**
	 * Will read a given amount of data from the file at the position pos.
	 *
	 * @param handle
	 * @param pos    Position
	 * @param num    Nr of Bytes to read
	 * @param flag   Flags
	 * @return the buffer the data was put into
	 */
	@SneakyThrows
	public synchronized ByteBuffer read(int handle, long pos, int num, int flag, ByteBuffer buf) {
		// For example, pos 250000 gives block 2 (starting at 202752) and offset 47248.
		int blockId = (int) (pos / BLOCK_SIZE);
		int currentBlockOffset = (int) (pos % BLOCK_SIZE);

		int bytesLeftToRead = num;
		try {
			while (bytesLeftToRead > 0) {
				CacheEntry cur = getBlock(blockId, handle, flag);
				ByteBuffer buffer = cur.getData();
				buffer.position(Math.min(currentBlockOffset, buffer.limit()));
				final int available = buffer.remaining();
				// Nothing left in this block means end of file. This throws only if no bytes were
				// copied yet; otherwise the partial data is returned.
				if (available <= 0) {
					if (bytesLeftToRead == num)
						throw new EndOfFileException();
					else
						return buf;
				} else if (bytesLeftToRead < available) {
					// The limit is narrowed so put copies just the bytes still wanted, then
					// restored so the cached block stays whole for later reads.
					int limit = buffer.limit();
					buffer.limit(buffer.position() + bytesLeftToRead);
					buf.put(cur.getData());
					buffer.limit(limit);
					return buf;
				} else {
					buf.put(cur.getData());
					bytesLeftToRead -= available;
					blockId++;
					currentBlockOffset = 0;
				}
			}
		} catch (EndOfFileException eof) {
			// End of file after some bytes were copied is not an error. The caller sees the
			// shorter result through buf's position.
			if (bytesLeftToRead == num)
				throw eof;
		}
		return buf;
	}

	/**
	 * Used to overwrite a part of a file.
	 *
	 * @param handle
	 * @param off    Position in the file to write to
	 * @param buffer Data to write
	 */
	public synchronized void write(int handle, long off, ByteBuffer buffer) {
		/* Invalidate the cache on all write operations */
		invalidateAll();

		// Every write drops all cached blocks, not only the ones it overlaps, so later reads fetch
		// fresh data.
		fileIO.write(handle, off, buffer);
	}

	public synchronized void truncate(int handle, long newLength) {
		/* Invalidate the cache on all write operations */
		invalidateAll();

		fileIO.truncate(handle, newLength);
	}


	/**
	 * Invalidates the complete cache and removes all entries.
	 */
	void invalidateAll() {
		synchronized (entries) {
			for (TIntObjectIterator<CacheEntry> it = entries.iterator(); it.hasNext(); ) {
				it.advance();
				// Marking the entry invalid as well as removing it means getBlock refetches it,
				// even where the same entry object is still referenced.
				it.value().invalidate();
				it.remove();
			}
		}
	}

	/**
	 * Remove a cache entry cleanly from this cache
	 *
	 * @param entry
	 */
	void removeEntry(CacheEntry entry) {
		synchronized (entries) {
			entries.remove(entry.getBlockId());
		}
	}

	/**
	 * A handle which accesses this filecache. Until that handle gets removed, this cache will not go away.
	 *
	 * @param handle handle number
	 */
	public void addHandle(int handle) {
		// Because handles is a set, adding the same handle twice counts it once, and a single
		// removeHandle drops it.
		handles.add(handle);
	}

	/**
	 * Removes an access handle.
	 *
	 * @see #addHandle(int)
	 */
	public void removeHandle(int handle) {
		handles.remove(handle);
	}

	/**
	 * If there are no more access handles accessing this cache, this method will return 0, and the cache can possibly be removed
	 *
	 * @return number of current handles
	 */
	public int numHandles() {
		return handles.size();
	}

	/**
	 * Returns the item identifier
	 *
	 * @return unique item identifier
	 */
	public String getItemId() {
		return itemId;
	}
}
