package app.core;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Item view of one entry of the store: the entry's parent key and key.
public abstract class BaseItem implements ItemHandle
{
	protected static final Logger log = LoggerFactory.getLogger(BaseItem.class);

	// by key: the store makes a new item for each look-up, and every item of a node hears its changes
	private static final Map<Key, List> listeners = new ConcurrentHashMap<>();
	protected EntryNode entry;

	protected BaseItem()
	{
	}

	protected BaseItem(EntryNode entry)
	{
		this.entry = entry;
	}

	public static FileNode[] nodesOf(BaseItem[] items)
	{
		FileNode[] out = new FileNode[items.length];
		for (int i = 0; i < items.length; i++) {
			out[i] = items[i].getStoreNode();
		}
		return out;
	}

	// Reads the item again from the store, waiting at most timeout ms.
	public void load(int timeout)
	{
		getStoreNode().currentContext().get(getStoreNode().getLocation());
	}

	public EntryNode getSource()
	{
		return entry;
	}

	public void bindTo(Key parent, Folder node)
	{
		entry = new EntryNode(parent, getKey());
	}

	public FileNode getStoreNode()
	{
		FileNode n = (FileNode) Workspace.active().node(getKey());
		if (n == null) {
			throw new ItemException("No node " + getKey(), ItemException.DELETED);
		}
		return n;
	}

	public ItemHandle getChildNode2(int timeout)
	{
		return this;
	}

	public ItemHandle getChildSlot(int timeout)
	{
		return this;
	}

	public Key getKey()
	{
		return entry.getKey();
	}

	// Key of the child of this item that has the given element type.
	public Key childKey(byte elementType)
	{
		Collection keys = ((Folder) getStoreNode()).listEntries(false, new byte[] { elementType });
		return keys.isEmpty() ? null : (Key) keys.iterator().next();
	}

	public Key getItemKey()
	{
		return entry.getKey();
	}

	public Key getSourceKey()
	{
		return entry.getParentKey();
	}

	// Key of the stored file this item shows.
	public Key getFileKey()
	{
		return getKey();
	}

	public Key getFileKeyRef()
	{
		return getFileKey();
	}

	public ItemName getPath()
	{
		return getStoreNode().getName();
	}

	public String getDisplayName(boolean graphical)
	{
		return getPath().getName();
	}

	public String getPathString(boolean full)
	{
		FolderItem parent = full ? getParentFolder() : null;
		return parent == null ? getPath().getName() : parent.getPathString(true) + "/" + getPath().getName();
	}

	public String buildUrl(boolean absolute, boolean withFormat) throws ItemException
	{
		Policy p = (this instanceof FolderItem ? (FolderItem) this : getParentFolder()).getPolicy();
		return UrlUtils.buildUrl(new FilePath(getPathString(true)).tail(), p == null || p.getPassword() == null ? null : p, false);
	}

	public String getBaseUrl() throws ItemException
	{
		return buildUrl(true, false);
	}

	public Kernel getKernel()
	{
		return Kernel.getInstance();
	}

	public ItemFactory getFactory()
	{
		return ItemFactory.INSTANCE;
	}

	public Timers getScheduler()
	{
		return Timers.background;
	}

	public FolderItem getParentFolder() throws ItemException
	{
		FileNode n = getStoreNode();
		return n.getOwnerNode() == null ? null : (FolderItem) getFactory().wrapNode(n.getOwnerNode());
	}

	// The owner folder the item belongs to (the user item for a user's items).
	public FolderItem getFolder()
	{
		return getOwner();
	}

	public ItemHandle getParentNode(int timeout) throws ItemException
	{
		return getParentFolder();
	}

	// The root of the store that holds the item: items move freely within one store. A group's folder,
	// kept beside the store, has none: its items are in the account's store.
	public ParentRef getParentRef()
	{
		FileStore store = getStoreNode().getStore();
		return (ParentRef) getFactory().wrapNode(store == null ? Workspace.active().getRoot() : store);
	}

	// Items that show the same entry are equal.
	@Override
	public boolean equals(Object o)
	{
		return o instanceof BaseItem && entry != null && getKey().equals(((BaseItem) o).getKey());
	}

	@Override
	public int hashCode()
	{
		return entry == null ? 0 : getKey().hashCode();
	}

	public Owner2 getOwner()
	{
		// The nearest owner folder above the item; the account's own user for its own items.
		FolderItem f = getParentFolder();
		while (f != null && !(f instanceof Owner2)) {
			f = f.getParentFolder();
		}
		return f != null ? (Owner2) f : Account.getSelf();
	}

	public Identity getIdentity()
	{
		return new Identity()
		{
			@Override
			public byte getElementType()
			{
				return getKey().getElementType();
			}

			@Override
			public String getNameString()
			{
				return getPath().getName();
			}
		};
	}

	public Owner2 getParent()
	{
		return getOwner();
	}

	public Company getCompany()
	{
		return null;
	}

	public Policy getOwnPolicy()
	{
		return null;
	}

	public Rights getRights()
	{
		return Rights.PRIVATE;
	}

	public boolean isPublic()
	{
		return getRights() == Rights.PUBLIC;
	}

	public boolean isInBin()
	{
		for (FileNode n = getStoreNode(); n != null; n = n.getOwnerNode()) {
			if (n.isDeleted() || n instanceof RecycleBin) {
				return true;
			}
		}
		return false;
	}

	public boolean isInside(FolderItem folder) throws ItemException
	{
		for (FolderItem f = getParentFolder(); f != null; f = f.getParentFolder()) {
			if (f == folder || f.getKey().equals(folder.getKey())) {
				return true;
			}
		}
		return false;
	}

	public boolean isWritable()
	{
		return !isInBin() && getStoreNode().getNodeKind().allows(AccessFlag.WRITE);
	}

	public boolean isShared() throws ItemException
	{
		return false;
	}

	public boolean isShareOwner()
	{
		return false;
	}

	// The signed-in account is the item's real owner.
	public boolean isFullOwner()
	{
		return getOwner().isFullOwner();
	}

	// Its full owner manages who it is shared with.
	public boolean canManage()
	{
		return isFullOwner() && isShared();
	}

	public boolean canShareLink()
	{
		return isShareOwner();
	}

	public boolean isHidden()
	{
		return getStoreNode().isHidden();
	}

	public boolean isContainer()
	{
		return allowsChildren();
	}

	public boolean allowsChildren()
	{
		return false;
	}

	public boolean isTransferable()
	{
		return true;
	}

	protected boolean canDescend() throws ItemException
	{
		return allowsChildren() && !isInBin();
	}

	public byte getType()
	{
		return getKey().getElementType();
	}

	public boolean hasImage()
	{
		return false;
	}

	public Property getImage(byte size)
	{
		throw new ItemException("No image of " + getKey(), ItemException.MISSING);
	}

	public boolean isUploading()
	{
		return ProgressCallback.uploads.containsKey(getKey());
	}

	public boolean isDownloading()
	{
		return ProgressCallback.downloads.containsKey(getKey());
	}

	// The progress of the running upload or download, null if none.
	public ProgressCallback getTransfer()
	{
		ProgressCallback p = ProgressCallback.uploads.get(getKey());
		return p != null ? p : ProgressCallback.downloads.get(getKey());
	}

	public String getFlagError(AccessFlag flag)
	{
		return Messages.getString("MParent.NotAllowed");
	}

	public DeleteMode chooseDeleteMode(DeleteMode mode) throws ItemException
	{
		return isInBin() ? DeleteMode.REMOVE_FROM_BIN : mode;
	}

	public SortOrder getSortOrder()
	{
		return null;
	}

	public int countChildren() throws ItemException
	{
		return 0;
	}

	public SizeStats getSizeStats() throws ItemException
	{
		SizeStats s = new SizeStats();
		s.addItems(1);
		s.addSize(getSize());
		return s;
	}

	public long getSize() throws ItemException
	{
		FileNode n = getStoreNode();
		return n instanceof FileKey ? ((FileKey) n).getSize() : 0;
	}

	public long getCachedSize(long defaultValue)
	{
		return defaultValue;
	}

	public String getCountDescription(long limit) throws ItemException
	{
		return null;
	}

	public ItemInfo[] listChildInfos(boolean folders) throws UnsupportedException, ItemException
	{
		throw new UnsupportedException();
	}

	public TaskItem acceptVisitor(ItemVisitor visitor, long timeout) throws IOException
	{
		visitor.visit(this);
		return null;
	}

	public List getListeners()
	{
		return listeners.computeIfAbsent(getKey(), k -> new CopyOnWriteArrayList());
	}

	public void fireEvent(ItemEvent event, Object hint)
	{
		for (Object l : listeners.getOrDefault(getKey(), List.of())) {
			if (l instanceof ItemListener) {
				((ItemListener) l).onItemEvent(this, event, hint);
			}
		}
	}

	public void onItemEvent(ItemSource source, ItemEvent event, Object hint)
	{
		fireEvent(event, hint);
	}

	@Override
	public void refresh()
	{
		fireEvent(ItemEvent.GENERAL, null);
	}
}
