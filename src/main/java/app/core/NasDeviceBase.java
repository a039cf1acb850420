package app.core;

/**
 * What a device folder answers beyond NasDevice's own members.
 */
public abstract class NasDeviceBase implements ItemHandle
{
	public abstract FilePath getLocalPath();

	public abstract boolean isConnected();

	public FilePath getRemotePath()
	{
		return getLocalPath();
	}

	public ItemStatus getStatus()
	{
		return isConnected() ? ItemStatus.ONLINE : ItemStatus.OFFLINE;
	}

	// a device carries no flags
	public boolean hasFlag(byte flag, String key)
	{
		return false;
	}

	// a device has no content of its own
	public ItemStream openStream() throws ItemException
	{
		throw new ItemException("a device has no content");
	}
}
