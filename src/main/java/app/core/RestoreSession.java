package app.core;

// Transaction context of a transaction being applied to the store.
public class RestoreSession extends TxContext
{
	public Object load(EntryNode entry) { throw new UnsupportedOperationException("pending: store"); }
	public void register(ChildrenNode node) { throw new UnsupportedOperationException("pending: store"); }
	public void attach(FileStore store) { throw new UnsupportedOperationException("pending: store"); }
}
