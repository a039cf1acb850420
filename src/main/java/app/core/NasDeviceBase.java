package app.core;

/**
 * What a device folder answers beyond NasDevice's own members.
 */
public abstract class NasDeviceBase implements ItemHandle
{
	public FilePath getRemotePath()
	{
		throw new UnsupportedOperationException("pending: device");
	}

	public ItemStatus getStatus()
	{
		throw new UnsupportedOperationException("pending: device");
	}

	// a device carries no flags
	public boolean hasFlag(byte flag, String key)
	{
		return false;
	}

	public ItemStream openStream()
	{
		throw new UnsupportedOperationException("pending: device");
	}
}
