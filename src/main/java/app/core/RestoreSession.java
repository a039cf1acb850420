package app.core;

// Transaction context of a transaction being applied to the store.
public class RestoreSession extends TxContext
{
	private FileStore store;

	public Object load(EntryNode entry) { return find(entry.getKey()); }
	public void register(ChildrenNode node) { Workspace.active().put(node); }
	public void attach(FileStore store) { this.store = store; }
	public FileStore getStore() { return store; }
}
