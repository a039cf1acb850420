package app.core;

// Transaction context that keeps the nodes it has looked up.
public class CachingTxContext extends TxContext
{
	private final java.util.Map<Key, ItemSource> cache = new java.util.HashMap<>();

	public Object lookupCached(Key context, Key key) { return cache.computeIfAbsent(key, this::find); }
}
