/*
 * Adapts a store item to the storage views that the explorer uses, mostly by forwarding each call
 * to the item or to its store node. The factory method of picks the subclass: folders get
 * OfFolder, other items get OfFile, and null stays null. Listing, child lookup, creating, copying
 * and moving all cast the item to FolderItem, so they work only on a folder link. Copies from
 * outside the store go through a temporary local directory. Links to store items are turned into
 * references and passed to the folder's transfer. Equality and the hash code follow the wrapped
 * item.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Stream;

import lombok.SneakyThrows;

// Storage view of an item of the account's store, as shown in the explorer.
public class ItemLink implements StorageItem, Downloadable, OwnerLink
{
	private final BaseItem item;

	protected ItemLink(BaseItem item)
	{
		this.item = item;
	}

	// A folder's link is a StorageFolder, a file's a StorageFile.
	public static ItemLink of(BaseItem item)
	{
		// The FolderItem test comes first. A null item fails that test and then yields null rather
		// than an OfFile.
		return item instanceof FolderItem ? new OfFolder(item) : item == null ? null : new OfFile(item);
	}

	public static OfFolder of(FolderItem item)
	{
		// A FolderItem always takes the OfFolder branch, so this cast holds, and a null item gives
		// null.
		return (OfFolder) of((BaseItem) item);
	}

	public static OfFolder forAccount(Account account)
	{
		// The account argument is not read; the root folder comes from Account's static
		// getRootFolder.
		return of(Account.getRootFolder());
	}

	public static StorageFolder toFolder(ParentRef ref)
	{
		return of((FolderItem) ref);
	}

	public static class OfFolder extends ItemLink implements FolderLink
	{
		OfFolder(BaseItem item)
		{
			super(item);
		}

		// the store folder that deletions with a mode go to (DeleteAction)
		@Override
		public FolderItem getFolder()
		{
			return (FolderItem) getItem();
		}
	}

	static class OfFile extends ItemLink implements StorageFile
	{
		OfFile(BaseItem item)
		{
			super(item);
		}
	}

	public BaseItem getItem()
	{
		return item;
	}

	// the company, group or user a link to an owner stands for
	@Override
	public Owner2 getTarget()
	{
		// Returns null when the wrapped item is not itself an Owner2.
		return item instanceof Owner2 ? (Owner2) item : null;
	}

	public ItemRef getNode()
	{
		// Each call wraps the item in a new ItemWrapper. refs uses these to pass store items to
		// folder operations.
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
		// The item counts as group-owned when its owner is a Group or a Team; a null owner gives
		// false.
		return o instanceof Group || o instanceof Team;
	}

	public Policy getContext()
	{
		// A folder uses its own policy; any other item uses its parent folder's policy.
		return (item instanceof FolderItem ? folder() : item.getParentFolder()).getPolicy();
	}

	public void markOpened()
	{
		// Marking the link opened only fires a GENERAL event, with this link as the parameter, to
		// the item's listeners.
		item.fireEvent(ItemEvent.GENERAL, this);
	}

	private FolderItem folder()
	{
		return (FolderItem) item;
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
	public ItemName getKey()
	{
		return item.getPath();
	}

	@Override
	public long getModificationDate()
	{
		FileNode n = item.getStoreNode();
		// A modification date of 0 is taken to mean never modified, so the creation date is
		// returned instead.
		return n.getModificationDate() == 0 ? n.getCreationDate() : n.getModificationDate();
	}

	@Override
	public long applyTimeZone(long rawDate)
	{
		// Adds the default time zone's offset at that instant, so daylight saving is counted; for
		// example, an offset of one hour adds 3,600,000 ms.
		return rawDate + TimeZone.getDefault().getOffset(rawDate);
	}

	@Override
	public long getCreationDate()
	{
		return item.getStoreNode().getCreationDate();
	}

	@Override
	public AccessMask getPermissions() throws ItemException
	{
		return item.getStoreNode().getNodeKind();
	}

	@Override
	public Rights getRights()
	{
		return item.getRights();
	}

	@Override
	public Repository getRepository()
	{
		return new StoreDownload(this);
	}

	@Override
	public FilePath getRemotePath() throws ItemException
	{
		// the file-system path, from the root named after the account
		return new FilePath(Account.current().getName() + "/" + item.getPathString(true));
	}

	@Override
	public FilePath getLocalPath() throws ItemException
	{
		// Only FileKey nodes have a content file. Other nodes fail as MISSING, which isMissing
		// then reports.
		if (!(item.getStoreNode() instanceof FileKey)) {
			throw new ItemException("No local file for " + getKey(), ItemException.MISSING);
		}
		return new FilePath(((FileKey) item.getStoreNode()).getContentFile().getPath());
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
		// The item counts as locked while it is uploading or downloading, and isSynced is the
		// opposite of this.
		return item.isUploading() || item.isDownloading();
	}

	@Override
	public boolean isAvailable() throws ItemException
	{
		// The item is available exactly when it is not in the bin; isDeleted gives the opposite
		// answer.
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
		// The store writes each change out as it is made.
		return !isLocked();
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
		// Access listeners go into the same listener list as change listeners, so they receive
		// every fired event.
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
		return item.getIdentity();
	}

	@Override
	public Identity getOwnerIdentity()
	{
		return item.getStoreNode().ownerIdentity();
	}

	@Override
	public ItemStatus getStatus()
	{
		// Store items are always reported ONLINE, whatever their transfer state.
		return ItemStatus.ONLINE;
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
		// Setting a revision loads that revision into the wrapped item.
		item.load(revision);
	}

	@Override
	public ItemStream openStream() throws ItemException
	{
		// The content file is resolved now. Each call of the returned supplier opens a new
		// FileInputStream on it.
		final File file = ((FileKey) item.getStoreNode()).getContentFile();
		return () -> new FileInputStream(file);
	}

	public StorageItem[] listChildren(boolean includeDeleted, byte... excluding)
	{
		List<StorageItem> out = new ArrayList<>();
		// Entries, including deleted ones when asked, are each wrapped as a child. A child is
		// dropped if its element type is in excluding or if it is hidden.
		for (Object k : folder().getNode().listEntries(includeDeleted, null, null)) {
			BaseItem child = (BaseItem) folder().wrapEntry((Key) k);
			if (!ArrayUtil.contains(excluding, ((Key) k).getElementType()) && !child.isHidden()) {
				out.add(of(child));
			}
		}
		return out.toArray(new StorageItem[0]);
	}

	public boolean hasChildren() throws ItemException
	{
		// A link that is not a folder reports no children and contains nothing.
		return item instanceof FolderItem && folder().hasChildren();
	}

	public boolean contains(ItemName name)
	{
		return item instanceof FolderItem && folder().exists(name);
	}

	public StorageItem getChild(ItemName name)
	{
		try {
			// A missing child gives null. An interrupt also gives null but sets the thread's
			// interrupt flag again.
			return of(folder().getChildOrThrow(name));
		} catch (NotFoundException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	@SneakyThrows
	public void addItems(ProgressMonitor m, StorageItem... items)
	{
		// Items handed to their parent are deleted from it.
		folder().deleteAll(m, true, Arrays.asList(refs(items)));
	}

	public StorageFile createFile(FileEntry entry, ItemName id, ActionOptions options, boolean recordId)
	{
		try {
			// The import job runs to completion on this thread before its key is wrapped into the
			// new file link. IO, lock and copy failures are rethrown as a recoverable
			// ItemException.
			ImportJob job = folder().createItem(entry, null, options, null, recordId);
			job.runSync();
			return (StorageFile) of((BaseItem) folder().wrapEntry(job.getKey()));
		} catch (IOException | LockException | CopyException e) {
			throw new ItemException(e);
		}
	}

	public void addToFolder(FolderTarget target, StorageItem source) throws ItemException, ForbiddenException
	{
		// Adding one item is a COPY of that single item, with no options.
		copyItems(target, TransferMode.COPY, null, new StorageItem[] { source });
	}

	@SneakyThrows(CrossFolderException.class)
	public void copyItems(FolderTarget target, TransferMode mode, ActionOptions options, StorageItem[] source) throws ItemException, ForbiddenException
	{
		// Only the first source is tested. A COPY whose first item is not an ItemLink goes through
		// copyIn; every other case is turned into references and transferred inside the store.
		if (mode == TransferMode.COPY && source.length > 0 && !(source[0] instanceof ItemLink)) {
			copyIn(options, source);
			return;
		}
		folder().transfer(Kernel.getInstance().getSession(), mode, options, refs(source));
	}

	// A device's files and folders come in through a local copy, a taken name put to the user.
	@SneakyThrows
	private void copyIn(ActionOptions options, StorageItem[] items)
	{
		Path dir = Files.createTempDirectory("copy");
		try {
			ImportConflictResolver resolver = new ImportConflictResolver(options);
			for (StorageItem item : items) {
				resolver.add(folder(), localCopy(dir.toFile(), item));
				// Progress goes up by one for each top-level item, not for each file inside a
				// folder.
				options.worked(1);
			}
		} finally {
			// The temporary directory is removed in finally, even when a copy fails. Walking the
			// paths in reverse order deletes files before the directories that hold them.
			try (Stream<Path> all = Files.walk(dir)) {
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	private static File localCopy(File dir, StorageItem item) throws InterruptedException
	{
		// A non-folder is downloaded into dir under its key. A folder becomes a subdirectory,
		// filled by recursing into its children.
		if (!(item instanceof StorageFolder))
			return new DeviceDownload((RemoteFile) item).download(dir, item.getKey(), true, new NullListener());
		File sub = new File(dir, item.getKey().getName());
		sub.mkdir();
		// A FilteredFolder is listed with listNow; other folders are listed with listChildren,
		// leaving out deleted items.
		for (StorageItem child : item instanceof FilteredFolder ? ((FilteredFolder) item).listNow() : ((StorageFolder) item).listChildren(false))
			localCopy(sub, child);
		return sub;
	}

	public StorageFolder childFolder(ItemName name)
	{
		StorageItem child = getChild(name);
		return child instanceof StorageFolder ? (StorageFolder) child : null;
	}

	public StorageFolder ensureChildFolder(ItemName name)
	{
		StorageFolder child = childFolder(name);
		// createItemWith is called when the name is free and also when a child with that name
		// exists but is not a folder.
		return child != null ? child : of(folder().createItemWith(name, 0, 0, null));
	}

	// Only items of the account's store can be handed to it.
	private static ItemRef[] refs(StorageItem[] items) throws ForbiddenException
	{
		ItemRef[] refs = new ItemRef[items.length];
		for (int i = 0; i < items.length; i++) {
			// Fails at the first item that is not an ItemLink, before any folder operation starts.
			if (!(items[i] instanceof ItemLink)) {
				throw new ForbiddenException(Messages.getString("MParent.NotAllowed"));
			}
			refs[i] = ((ItemLink) items[i]).getNode();
		}
		return refs;
	}

	public boolean isLocalSource(DownloadSource source)
	{
		// Store items are never local sources, and supportsStreaming below is likewise always
		// false.
		return false;
	}

	public boolean supportsStreaming()
	{
		return false;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two links are equal when they wrap equal items, whichever subclass each one is.
		return o instanceof ItemLink && ((ItemLink) o).item.equals(item);
	}

	@Override
	public int hashCode()
	{
		return item.hashCode();
	}
}
