/*
 * Represents a share on a NAS device as a folder whose key is the name taken from its file
 * attributes at construction. Its permissions follow the share access set through setShareAccess,
 * its parent is the device, and it acts as its own share root.
 */
package app.core;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.nas_config.ShareAccessThrough;

public class ShareFileEntry extends FilteredFolder implements ShareItem
{
	private final String name;
	private ShareAccessThrough shareAccess;

	@Override
	public ItemName getKey()
	{
		return ItemName.of(name);
	}

	@Override
	public boolean isAvailable()
	{
		return false;
	}

	@Override
	public long getModificationDate()
	{
		return 0;
	}

	public ShareFileEntry(IFileIO ioCache, FileAttributes attr, DeviceItemKey id, DeviceCache cache)
	{
		super(ioCache, attr, id, cache);
		name = attr.getName();
	}

	@Override
	public AccessMask getPermissions()
	{
		// With no access set yet the share counts as owner. READ maps to reader, FULL and WRITE
		// map to owner, and any other value maps to none.
		if (shareAccess == null)
		{
			return AccessMask.OWNER;
		}
		switch (shareAccess.getAccess())
		{
		case READ:
			return AccessMask.READER;
		case FULL:
		case WRITE:
			return AccessMask.OWNER;
		default:
			return AccessMask.NONE;
		}
	}

	@Override
	public FilePath getLocalPath()
	{
		return new FilePath(getDevice().getLocalPath(), getKey());
	}

	@Override
	public String getNameText()
	{
		FileAttributes attributes = getAttributes();
		// The current attribute name is used when present; the name captured at construction is
		// the fallback when it is null.
		return attributes.getName() != null ? attributes.getName() : name;
	}

	@Override
	public byte getType()
	{
		return 12;
	}

	public NasDevice getDevice()
	{
		return provider.getDevice(getDeviceItemKey().getDeviceId());
	}
	
	@Override
	public StorageFolder getParent()
	{
		return getDevice();
	}

	@Override
	protected ShareItem findShareRoot(StorageItem d)
	{
		return this;
	}

	@Override
	public ShareAccessThrough getShareAccess()
	{
		return shareAccess;
	}

	public void setShareAccess(ShareAccessThrough shareAccess)
	{
		this.shareAccess = shareAccess;
	}
}
