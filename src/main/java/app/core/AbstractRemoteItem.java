/*
 * Wraps one item on a device share as a StorageItem: its key gives the id, device and type, and
 * its cached FileAttributes give the name, size and modification date. The attributes come from
 * the constructor or from updateAttributes, which stamps the time and tells listeners. isStale
 * compares that stamp with MAX_AGE, while refresh only asks the DeviceCache to invalidate the key.
 * The parent and permissions come through the DeviceCache, the status from the device it knows,
 * and content is streamed through the IFileIO.
 */
package app.core;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileIOInputStream;
import com.lanladex.roof.fileio.IFileIO;

/**
 * An item on a device share, read through IFileIO. Its attributes are refreshed through the
 * DeviceCache that created it.
 */
public abstract class AbstractRemoteItem implements StorageItem, ItemHandle
{
	// attributes older than this are stale
	static final long MAX_AGE = 30000L;

	final IFileIO fileIO;
	protected final DeviceCache provider;
	private final DeviceItemKey key;
	/**
	 * Volatile, so readers on other threads see the latest attributes written by updateAttributes.
	 */
	private volatile FileAttributes attributes;
	/**
	 * Milliseconds when the attributes were last set; stays 0 when the constructor got null
	 * attributes.
	 */
	private volatile long attributesTime;
	private final ItemListeners listeners = new ItemListeners();

	protected AbstractRemoteItem(IFileIO fileIO, FileAttributes attributes, DeviceItemKey key, DeviceCache provider)
	{
		this.fileIO = fileIO;
		this.provider = provider;
		this.key = key;
		// With null attributes neither field is set, so isStale reports true until
		// updateAttributes runs, and the name, size and date getters need attributes first.
		if (attributes != null)
		{
			this.attributes = attributes;
			attributesTime = System.currentTimeMillis();
		}
	}

	public IFileIO getFileIO()
	{
		return fileIO;
	}

	public DeviceItemKey getDeviceItemKey()
	{
		return key;
	}

	public String getItemId()
	{
		return key.getItemId();
	}

	public String getItemPath()
	{
		return key.getItemId();
	}

	public FileAttributes getAttributes()
	{
		return attributes;
	}

	public void updateAttributes(FileAttributes attributes)
	{
		this.attributes = attributes;
		// The stamp is renewed before the GENERAL event, so a listener that checks isStale sees
		// the new attributes as fresh.
		attributesTime = System.currentTimeMillis();
		fireEvent(ItemEvent.GENERAL, null);
	}

	public boolean isStale()
	{
		// Example: attributes set at time 1000 count as stale from time 31001, when the difference
		// exceeds the 30000 ms of MAX_AGE.
		return System.currentTimeMillis() - attributesTime > MAX_AGE;
	}

	// asks the device for fresh attributes
	public void reloadFromServer()
	{
		// Leaves this item's attributes and stamp as they are; new ones arrive only through
		// updateAttributes.
		provider.invalidate(key);
	}

	@Override
	public void refresh()
	{
		reloadFromServer();
	}

	@Override
	public StorageFolder getParent()
	{
		return provider.lookupItem(key);
	}

	@Override
	public ItemName getKey()
	{
		return ItemName.of(getNameText());
	}

	@Override
	public long getModificationDate()
	{
		return attributes.getModificationDate();
	}

	@Override
	public long applyTimeZone(long rawDate)
	{
		return rawDate;
	}

	@Override
	public long getCreationDate()
	{
		return getModificationDate();
	}

	/**
	 * Throws ItemException when the parent's permissions cannot be had; isReadOnly turns that into
	 * a writable answer.
	 */
	@Override
	public AccessMask getPermissions() throws ItemException
	{
		// the share decides
		return getParent().getPermissions();
	}

	@Override
	public Rights getRights()
	{
		return Rights.UNKNOWN;
	}

	@Override
	public FilePath getRemotePath() throws ItemException
	{
		return new FilePath(getItemId());
	}

	@Override
	public FilePath getLocalPath() throws ItemException
	{
		// The local path is the parent's local path joined with this item's name key.
		return new FilePath(getParent().getLocalPath(), getKey());
	}

	@Override
	public String getNameText()
	{
		return attributes.getName();
	}

	@Override
	public byte getType()
	{
		return key.getElementType();
	}

	// an item of a share the user may only read
	@Override
	public boolean isReadOnly()
	{
		// Read-only means the permissions lack WRITE; if fetching them fails, the item counts as
		// not read-only.
		try
		{
			return !getPermissions().allows(AccessFlag.WRITE);
		}
		catch (ItemException e)
		{
			return false;
		}
	}

	@Override
	public boolean isLocked()
	{
		return false;
	}

	@Override
	public void addChangeListener(ItemListener listener)
	{
		listeners.addChangeListener(listener);
	}

	@Override
	public void removeChangeListener(ItemListener listener)
	{
		listeners.removeChangeListener(listener);
	}

	@Override
	public void addAccessListener(ItemListener listener)
	{
		listeners.addAccessListener(listener);
	}

	@Override
	public void removeAccessListener(ItemListener listener)
	{
		listeners.removeAccessListener(listener);
	}

	@Override
	public String getDisplayName(boolean full)
	{
		return getNameText();
	}

	@Override
	public String getPathString(boolean full)
	{
		// The full form is the item id; the short form is only the name from the attributes.
		return full ? getItemId() : getNameText();
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public StorageFolder getContainingFolder()
	{
		return getParent();
	}

	@Override
	public Identity getIdentity()
	{
		// The item id is passed both as id and as path, since getItemPath returns the same key id.
		return new DeviceIdentity(key.getDeviceId(), getItemId(), getItemPath(), key.getElementType());
	}

	@Override
	public ItemStatus getStatus()
	{
		NasDevice device = provider.getDevice(key.getDeviceId());
		// A device the DeviceCache no longer knows makes the item OFFLINE.
		return device != null ? device.getStatus() : ItemStatus.OFFLINE;
	}

	@Override
	public boolean isSynced()
	{
		return false;
	}

	@Override
	public void fireEvent(ItemEvent event, Object param)
	{
		listeners.fire(this, event, param);
	}

	@Override
	public long getSize() throws ItemException
	{
		return attributes.getFileSize();
	}

	@Override
	public long scaleSize(long size)
	{
		return size;
	}

	@Override
	public boolean isDeleted()
	{
		return false;
	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	@Override
	public void setRevision(int revision)
	{
		// remote items keep no revisions
	}

	@Override
	public ItemStream openStream() throws ItemException
	{
		// Each call of the returned ItemStream opens a new FileIOInputStream on this item's id,
		// starting at offset 0.
		return () -> new FileIOInputStream(fileIO, getItemId(), 0);
	}

	@Override
	public Identity getOwnerIdentity()
	{
		return getIdentity();
	}
}
