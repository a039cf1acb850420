package app.core;

// The store transaction the current thread works in: it loads, looks up and locks nodes. Every
// thread has one; the nodes themselves live in the active workspace.
public class TxContext
{
	private static final ThreadLocal<TxContext> CURRENT = ThreadLocal.withInitial(TxContext::new);
	private static int stamps;

	private final int stamp = nextStamp();

	private static synchronized int nextStamp()
	{
		return ++stamps;
	}

	public static TxContext current()
	{
		return CURRENT.get();
	}

	// Makes tx the current context of this thread and returns the previous one.
	public static TxContext enter(TxContext tx)
	{
		TxContext old = CURRENT.get();
		CURRENT.set(tx);
		return old;
	}

	public int getStamp() { return stamp; }

	public void schedule(Object after, EntryNode location, VisitCallback callback) { callback.run(); }
	public Object acquire(FileNode node, NodeRef ref) { return acquire(node, ref, true); }
	public Object acquire(FileNode node, NodeRef ref, boolean lock) { return find(ref.getTarget()); }

	public Object lookup(NodeRef ref) throws LookupException
	{
		Object n = Workspace.active().node(ref.getTarget());
		if (n == null)
			throw new LookupException("No node " + ref.getTarget());
		return n;
	}

	public Object lookup(ItemSource from, EntryNode entry) { return lookup(from, entry, false); }
	public Object lookup(ItemSource from, EntryNode entry, boolean cached) { return find(entry.getKey()); }
	public Object query(EntryNode entry) { return find(entry.getKey()); }
	public Object get(EntryNode entry) { return find(entry.getKey()); }
	public Object load(FileStore store, EntryNode entry, boolean lock) { return find(entry.getKey()); }

	protected ItemSource find(Key key)
	{
		ItemSource n = Workspace.active().node(key);
		if (n == null)
			throw new StoreAccessException("No node " + key);
		return n;
	}
}
