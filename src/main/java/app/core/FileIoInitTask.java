package app.core;

/**
 * Opens a device's file I/O and lists its shares.
 */
public class FileIoInitTask implements Runnable
{
	private final NasDevice device;

	public FileIoInitTask(NasDevice device)
	{
		this.device = device;
	}

	@Override
	public void run()
	{
		throw new UnsupportedOperationException("pending: device");
	}
}
