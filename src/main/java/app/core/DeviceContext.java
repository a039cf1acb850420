package app.core;

/**
 * What the devices share: the device manager.
 */
public class DeviceContext
{
	private final DeviceManager deviceManager;

	public DeviceContext(DeviceManager deviceManager)
	{
		this.deviceManager = deviceManager;
	}

	public DeviceManager getDeviceManager()
	{
		return deviceManager;
	}
}
