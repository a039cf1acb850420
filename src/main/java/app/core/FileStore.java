package app.core;

import java.util.Collection;

// A folder that is the root of a store of its own, such as an account's files or its recycle bin.
public abstract class FileStore extends Folder
{
	protected FileStore() {}

	public FileStore(FileStore store, FileStore parent, Cursor name, DefaultSettings settings, boolean hidden) throws StoreException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public byte[] getDataBytes() { throw new UnsupportedOperationException("pending: store"); }
	public boolean isVisible() { return true; }

	public Collection getChildren(boolean withDeleted, byte... types)
	{
		return collectChildren(withDeleted, types);
	}

	public Collection collectChildren(boolean withDeleted, byte... types)
	{
		return collectChildren(withDeleted, currentContext(), types);
	}

	public boolean hasItems(boolean withDeleted, TxContext tx)
	{
		return countItems(withDeleted, tx) > 0;
	}

	public int count(boolean withDeleted)
	{
		return countItems(withDeleted, currentContext());
	}

	public FileStore getStore(byte type) { throw new UnsupportedOperationException("pending: store"); }
	public Object resolve(Folder from, EntryNode entry, boolean lock) throws StoreAccessException, InterruptedException { throw new UnsupportedOperationException("pending: store"); }
	public boolean isOwnedBy(FileStore store) { throw new UnsupportedOperationException("pending: store"); }
	public void addChild(Key key, Key owner) { throw new UnsupportedOperationException("pending: store"); }
	public long sizeFor(Cursor name) throws InvalidNameException { throw new UnsupportedOperationException("pending: store"); }
	public int countItems(boolean withDeleted, TxContext tx) { throw new UnsupportedOperationException("pending: store"); }
	public ChildIndex getChildIndex() { throw new UnsupportedOperationException("pending: store"); }
	public Collection collectChildren(boolean withDeleted, TxContext tx, byte... types) { throw new UnsupportedOperationException("pending: store"); }
	public void commit() { throw new UnsupportedOperationException("pending: store"); }
	public void removeChildren(TxContext tx, Key... keys) { throw new UnsupportedOperationException("pending: store"); }
}
