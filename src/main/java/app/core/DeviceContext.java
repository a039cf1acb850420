package app.core;

/**
 * What the devices share: the device manager and the cache of their items.
 */
public class DeviceContext
{
	private final DeviceManager deviceManager;
	private final DeviceCache deviceCache;

	public DeviceContext(DeviceManager deviceManager, DeviceCache deviceCache)
	{
		this.deviceManager = deviceManager;
		this.deviceCache = deviceCache;
	}

	public DeviceCache getDeviceCache()
	{
		return deviceCache;
	}

	public DeviceManager getDeviceManager()
	{
		return deviceManager;
	}
}
