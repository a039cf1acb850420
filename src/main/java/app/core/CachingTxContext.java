package app.core;

import java.util.HashMap;
import java.util.Map;

// Transaction context that keeps the nodes it has looked up.
public class CachingTxContext extends TxContext
{
	private final Map<Key, ItemSource> cache = new HashMap<>();

	public Object lookupCached(Key context, Key key) { return cache.computeIfAbsent(key, this::find); }
}
