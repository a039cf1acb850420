package app.core;

/**
 * Reads a device's infos, remote access and welcome state, then starts its file I/O.
 */
public class DeviceRefreshTask implements Runnable
{
	private final NasDevice device;

	public DeviceRefreshTask(NasDevice device)
	{
		this.device = device;
	}

	@Override
	public void run()
	{
		device.setInitializing(true);
		try
		{
			device.refreshInfos();
			device.refreshRemoteAccess();
			device.updateWelcomeStatus();
			device.initialized = true;
		}
		finally
		{
			device.setInitializing(false);
		}
		device.initFileIoIfReady();
	}
}
