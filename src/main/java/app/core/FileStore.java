package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

// A folder that is the root of a store of its own, such as an account's files or its recycle bin.
public class FileStore extends Folder
{
	protected FileStore() {}

	public FileStore(Key key, ItemName name)
	{
		super(key, name, Account.current() == null ? new Key((byte) 1, "local") : Account.current().getKey());
	}

	// A folder of the account's files.
	public FileStore(Key key, Folder parent, ItemName name, boolean hidden)
	{
		super(key, parent, name, DefaultSettings.currentTime(), hidden);
	}

	// A store kept inside another; only the recycle bin is one.
	public FileStore(FileStore store, FileStore parent, ItemName name, DefaultSettings settings, boolean hidden) throws StoreException
	{
		super(Diagnostics.services().generate((byte) 27), parent, name, DefaultSettings.currentTime(), hidden);
		bind(parent, store, null);
	}

	@Override
	public short getType() { return 16; }

	public byte[] getDataBytes() { return getName().getName().getBytes(StandardCharsets.UTF_8); }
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

	public FileStore getStore(byte type) { return getStore() == null ? this : getStore(); }

	public Object resolve(Folder from, EntryNode entry, boolean lock) throws StoreAccessException, InterruptedException
	{
		return currentContext().load(this, entry, lock);
	}

	public boolean isOwnedBy(FileStore store) { return store == this || store == getStore(); }
	// Puts the folder in tree mode: its children go to the ChildrenNode of the given key.
	public void addChild(Key key, Key owner) { setRootKey(key); }
	public long sizeFor(ItemName name) throws InvalidNameException { return slotOf(name); }
	public int countItems(boolean withDeleted, TxContext tx) { return listEntries(withDeleted, null, null).size(); }
	public ChildIndex getChildIndex() { return getRights(); }
	public Collection collectChildren(boolean withDeleted, TxContext tx, byte... types) { return listEntries(withDeleted, null, types); }
	public void commit() { Workspace.active().save(); }
	public void removeChildren(TxContext tx, Key... keys) { getRights().removeKey(keys); }
}
