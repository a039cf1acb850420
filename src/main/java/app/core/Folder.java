package app.core;

import java.util.Collection;

// A folder node of the store. Its children are kept either in its rights index or, in tree mode,
// in a ChildrenNode.
public abstract class Folder extends FileNode
{
	private Cursor name;
	private Key rootKey, recycleBinKey, targetKey;
	private boolean tree;

	protected Folder() {}

	protected Folder(Key key, Folder parent, Cursor name, long date, boolean hidden) throws DeletedParentException
	{
		super(key, parent, date, hidden);
		this.name = name;
	}

	@Override
	public Cursor getName() { return name; }
	@Override
	public void setName(Cursor newName) { name = newName; }
	@Override
	public byte getNodeType() { return getKey().getElementType(); }
	@Override
	public boolean isFolder() { return true; }

	public Key getRootKey() { return rootKey; }
	public Key getRecycleBinKey() { return recycleBinKey; }
	public Key getTargetKey() { return targetKey; }
	public boolean isLink() { return targetKey != null; }
	public boolean usesTree() { return tree; }
	public EntryNode getEntryNode() { return new EntryNode(getContext(), getKey()); }

	public boolean isEmpty()
	{
		return !hasEntries(true, null);
	}

	public Collection listEntries(boolean folders, byte[] types)
	{
		return listEntries(folders, null, types);
	}

	public byte[] allowedElementTypes() { throw new UnsupportedOperationException("pending: store"); }
	public boolean isVirtual() { throw new UnsupportedOperationException("pending: store"); }
	public Collection collectLinks(boolean deep, TxContext tx, Object filter) { throw new UnsupportedOperationException("pending: store"); }
	public void load(TxContext tx) { throw new UnsupportedOperationException("pending: store"); }
	public void refresh() { throw new UnsupportedOperationException("pending: store"); }
	public boolean isLoaded() { throw new UnsupportedOperationException("pending: store"); }
	public void awaitLoading(int timeout) { throw new UnsupportedOperationException("pending: store"); }
	public long createEntry(Cursor name, Handler handler) { throw new UnsupportedOperationException("pending: store"); }
	public Node getState() { throw new UnsupportedOperationException("pending: store"); }
	public ChildrenNode getState(RestoreSession session) { throw new UnsupportedOperationException("pending: store"); }
	public ChildrenNode getTree(TxContext tx) { throw new UnsupportedOperationException("pending: store"); }
	public FileNode findNode(CursorFilter filter) { throw new UnsupportedOperationException("pending: store"); }
	public Key findKey(Cursor name) { throw new UnsupportedOperationException("pending: store"); }
	public LinkSet getLinkSet() { throw new UnsupportedOperationException("pending: store"); }
	public void forEachEntry(Key root, ForEachHandler handler) { throw new UnsupportedOperationException("pending: store"); }
	public int countEntries(boolean folders, ChildCallback callback) { throw new UnsupportedOperationException("pending: store"); }
	public boolean hasEntries(boolean folders, ChildCallback callback, byte... types) { throw new UnsupportedOperationException("pending: store"); }
	public Collection listEntries(boolean folders, ChildCallback callback, byte[] types) { throw new UnsupportedOperationException("pending: store"); }

	@Override
	protected NodeState buildState(TxContext tx) { throw new UnsupportedOperationException("pending: store"); }
}
