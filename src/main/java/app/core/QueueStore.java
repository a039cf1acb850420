package app.core;

import java.io.File;

// The file in which an OperationQueue keeps its transactions across restarts.
public class QueueStore
{
	// Work run against the stored entries.
	public interface Action
	{
	}

	private final CacheOwner owner;
	private final File file;
	private final KeyCodec codec;
	private final CacheStats stats;

	public QueueStore(CacheOwner owner, File dir, String name, KeyCodec codec, CacheStats stats)
	{
		this.owner = owner;
		this.file = new File(dir, name);
		this.codec = codec;
		this.stats = stats;
	}

	public void execute(Action action) throws CacheException { throw new UnsupportedOperationException("pending: store"); }
	public void put(Chain chain, BaseTransaction trans) throws CacheException { throw new UnsupportedOperationException("pending: store"); }
	public void remove(Chain chain) throws CacheException { throw new UnsupportedOperationException("pending: store"); }
	public boolean hasEntries() { throw new UnsupportedOperationException("pending: store"); }
	public void clear() throws CacheFailure, CacheStateException { throw new UnsupportedOperationException("pending: store"); }
	public void shutdown() { throw new UnsupportedOperationException("pending: store"); }
}
