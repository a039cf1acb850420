package app.core;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A folder on a device share. Its children are loaded in the background by ChildrenLoader;
 * entries whose names start with '.' are left out.
 */
public class FilteredFolder extends AbstractRemoteItem implements StorageFolder
{
	static final Logger log = LoggerFactory.getLogger(FilteredFolder.class);

	// the refusal of adding or deleting items in a share, as a paste into one is refused
	static final String READ_ONLY = Messages.getString("MParent.NotAllowed");
	// null until the first load
	volatile CopyOnWriteArrayList children;
	volatile long lastUpdate;
	final AtomicBoolean refreshing = new AtomicBoolean();

	public FilteredFolder(IFileIO fileIO, FileAttributes attr, DeviceItemKey key, DeviceCache cache)
	{
		super(fileIO, attr, key, cache);
	}

	boolean isVisible(FileAttributes attributes)
	{
		return !attributes.getName().startsWith(".");
	}

	StorageItem createItem(FileAttributes a)
	{
		String id = getItemId() + "/" + a.getName();
		return provider.getOrCreate(new DeviceItemKey(getDeviceItemKey().getDeviceId(), id, getItemId(), (byte) (a.isDirectory() ? 15 : 18)), a, fileIO);
	}

	// loads the children in the background when never loaded or stale
	void loadChildren(boolean force)
	{
		if ((force || children == null || Timing.milliTime() - lastUpdate > MAX_AGE) && !refreshing.getAndSet(true))
			ForkJoinPool.commonPool().execute(new ChildrenLoader(this));
	}

	@Override
	public void refresh()
	{
		super.refresh();
		loadChildren(true);
	}

	public NasDevice getDevice()
	{
		return provider.getDevice(getDeviceItemKey().getDeviceId());
	}

	protected ShareItem findShareRoot(StorageItem d)
	{
		return ((FilteredFolder) getParent()).findShareRoot(d);
	}

	@Override
	public StorageItem[] listChildren(boolean includeDeleted, byte... excluding)
	{
		loadChildren(false);
		List c = children;
		return c == null ? new StorageItem[0] : (StorageItem[]) c.toArray(new StorageItem[0]);
	}

	// the children read at once, where the window has them loaded in the background
	StorageItem[] listNow()
	{
		new ChildrenLoader(this).run();
		return listChildren(false);
	}

	@Override
	public boolean hasChildren()
	{
		List c = children;
		return c == null || !c.isEmpty();
	}

	@Override
	public boolean contains(ItemName key)
	{
		return getChild(key) != null;
	}

	@Override
	public StorageItem getChild(ItemName key)
	{
		for (StorageItem item : listChildren(false))
			if (key.equals(item.getKey()))
				return item;
		return null;
	}

	@Override
	public StorageFolder childFolder(ItemName key)
	{
		StorageItem item = getChild(key);
		return item instanceof StorageFolder ? (StorageFolder) item : null;
	}

	@Override
	public void addItems(ProgressMonitor m, StorageItem... items)
	{
		throw new WrappedException(READ_ONLY, false);
	}

	@Override
	public StorageFile createFile(FileEntry entry, ItemName id, ActionOptions options, boolean recordId)
	{
		throw new WrappedException(READ_ONLY, false);
	}

	@Override
	public void addToFolder(FolderTarget target, StorageItem items)
	{
		throw new WrappedException(READ_ONLY, false);
	}

	@Override
	public void copyItems(FolderTarget targetLead, TransferMode mode, ActionOptions options, StorageItem[] source)
	{
		throw new WrappedException(READ_ONLY, false);
	}

	@Override
	public StorageFolder ensureChildFolder(ItemName key)
	{
		throw new WrappedException(READ_ONLY, false);
	}

	@Override
	public boolean isWritable()
	{
		return false;
	}

	@Override
	public String getLabel2()
	{
		return getNameText();
	}
}
