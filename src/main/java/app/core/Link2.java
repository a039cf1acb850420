package app.core;

// Storage view of an item of the account's store, as shown in the explorer.
public class Link2 implements StorageFolder
{
	private final BaseItem item;

	private Link2(BaseItem item)
	{
		this.item = item;
	}

	public static Link2 of(BaseItem item)
	{
		return item == null ? null : new Link2(item);
	}

	public static Link2 forAccount(Account account)
	{
		return of(Account.getRootFolder());
	}

	public static StorageFolder toFolder(ParentRef ref)
	{
		return of((BaseItem) ref);
	}

	public BaseItem getItem()
	{
		return item;
	}

	public ItemRef getNode()
	{
		return new ItemWrapper(item);
	}

	public Owner2 getOwner()
	{
		return item.getOwner();
	}

	public ParentRef getOwnerRef()
	{
		return getOwner();
	}

	public boolean isGroupOwned()
	{
		Owner2 o = getOwner();
		return o instanceof Group || o instanceof Team;
	}

	public Policy getContext()
	{
		return (item instanceof Folder2 ? folder() : item.getParentFolder()).getPolicy();
	}

	public void markOpened()
	{
		item.fireEvent(ItemEvent.GENERAL, this);
	}

	private Folder2 folder()
	{
		return (Folder2) item;
	}

	@Override
	public StorageFolder getParent()
	{
		return of(item.getParentFolder());
	}

	@Override
	public StorageFolder getContainingFolder()
	{
		return getParent();
	}

	@Override
	public Cursor getKey()
	{
		return item.getPath();
	}

	@Override
	public long getModificationDate()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public long applyTimeZone(long rawDate)
	{
		return rawDate + java.util.TimeZone.getDefault().getOffset(rawDate);
	}

	@Override
	public long getCreationDate()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public AccessMask getPermissions() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public Rights getRights()
	{
		return item.getRights();
	}

	@Override
	public FilePath getRemotePath() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public FilePath getLocalPath() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public String getNameText()
	{
		return item.getDisplayName(false);
	}

	@Override
	public String getDisplayName(boolean full)
	{
		return item.getDisplayName(full);
	}

	@Override
	public String getLabel2()
	{
		return item.getDisplayName(true);
	}

	@Override
	public String getPathString(boolean full)
	{
		return item.getPathString(full);
	}

	@Override
	public byte getType()
	{
		return item.getType();
	}

	@Override
	public boolean isReadOnly()
	{
		return !item.isWritable();
	}

	@Override
	public boolean isWritable()
	{
		return item.isWritable();
	}

	@Override
	public boolean isLocked() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public boolean isAvailable() throws ItemException
	{
		return !item.isInBin();
	}

	@Override
	public boolean isDeleted() throws ItemException
	{
		return item.isInBin();
	}

	@Override
	public boolean isSynced() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public void addChangeListener(ItemListener listener)
	{
		item.getListeners().add(listener);
	}

	@Override
	public void removeChangeListener(ItemListener listener)
	{
		item.getListeners().remove(listener);
	}

	@Override
	public void addAccessListener(ItemListener listener)
	{
		addChangeListener(listener);
	}

	@Override
	public void removeAccessListener(ItemListener listener)
	{
		removeChangeListener(listener);
	}

	@Override
	public void fireEvent(ItemEvent event, Object param)
	{
		item.fireEvent(event, param);
	}

	@Override
	public Identity getIdentity()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public Identity getOwnerIdentity()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public ItemStatus getStatus()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public long getSize() throws ItemException
	{
		return item.getSize();
	}

	@Override
	public long scaleSize(long size)
	{
		return size;
	}

	@Override
	public void setRevision(int revision) throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public ItemStream openStream() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public StorageItem[] listChildren(boolean includeDeleted, byte... excluding)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public boolean hasChildren() throws ItemException
	{
		return item instanceof Folder2 && folder().hasChildren();
	}

	@Override
	public boolean contains(Cursor name)
	{
		return item instanceof Folder2 && folder().exists(name);
	}

	@Override
	public StorageItem getChild(Cursor name)
	{
		try {
			return of(folder().getChildOrThrow(name));
		} catch (NotFoundException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	@Override
	public void addItems(ProgressMonitor m, StorageItem... items)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public StorageFile createFile(FileEntry entry, Cursor id, ActionOptions options, boolean recordId)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public void addToFolder(FolderTarget target, StorageItem items) throws ItemException, ForbiddenException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public void copyItems(FolderTarget target, TransferMode mode, ActionOptions options, StorageItem[] source) throws ItemException, ForbiddenException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public StorageFolder childFolder(Cursor name)
	{
		return (StorageFolder) getChild(name);
	}

	@Override
	public StorageFolder ensureChildFolder(Cursor name)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Link2 && ((Link2) o).item.equals(item);
	}

	@Override
	public int hashCode()
	{
		return item.hashCode();
	}
}
