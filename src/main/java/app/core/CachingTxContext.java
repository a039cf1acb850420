package app.core;

// Transaction context that keeps the nodes it has looked up.
public class CachingTxContext extends TxContext
{
	public Object lookupCached(Key context, Key key) { throw new UnsupportedOperationException("pending: store"); }
}
