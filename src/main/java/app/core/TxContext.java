package app.core;

// The store transaction the current thread works in: it loads, looks up and locks nodes.
public class TxContext
{
	private static final ThreadLocal<TxContext> CURRENT = new ThreadLocal<>();

	public static TxContext current()
	{
		TxContext tx = CURRENT.get();
		if (tx == null)
			throw new IllegalStateException("No store transaction on " + Thread.currentThread().getName());
		return tx;
	}

	// Makes tx the current context of this thread and returns the previous one.
	public static TxContext enter(TxContext tx)
	{
		TxContext old = CURRENT.get();
		CURRENT.set(tx);
		return old;
	}

	public int getStamp() { throw new UnsupportedOperationException("pending: store"); }

	public void schedule(Object after, EntryNode location, VisitCallback callback) { throw new UnsupportedOperationException("pending: store"); }
	public Object acquire(FileNode node, NodeRef ref) { return acquire(node, ref, true); }
	public Object acquire(FileNode node, NodeRef ref, boolean lock) { throw new UnsupportedOperationException("pending: store"); }
	public Object lookup(NodeRef ref) throws LookupException { throw new UnsupportedOperationException("pending: store"); }
	public Object lookup(ItemSource from, EntryNode entry) { return lookup(from, entry, false); }
	public Object lookup(ItemSource from, EntryNode entry, boolean cached) { throw new UnsupportedOperationException("pending: store"); }
	public Object query(EntryNode entry) { throw new UnsupportedOperationException("pending: store"); }
	public Object get(EntryNode entry) { throw new UnsupportedOperationException("pending: store"); }
	public Object load(FileStore store, EntryNode entry, boolean lock) { throw new UnsupportedOperationException("pending: store"); }
}
