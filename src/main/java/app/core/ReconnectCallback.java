package app.core;

/**
 * Ends a reconnect: clears the device's resetting flag; after a failure a new attempt is
 * scheduled if auto reconnect is on.
 */
public class ReconnectCallback implements Callback
{
	private final NasDevice device;

	public ReconnectCallback(NasDevice device)
	{
		this.device = device;
	}

	@Override
	public void notifySucceeded(Request request, Object data)
	{
		device.resetting.set(false);
		device.fireEvent(ItemEvent.DEVICE_STATE, null);
		device.refreshAsync();
	}

	@Override
	public void notifyFailed(Request request, Exception exception)
	{
		device.resetting.set(false);
		NasDevice.log.warn("reconnect failed for device " + device, exception);
		device.fireEvent(ItemEvent.DEVICE_STATE, null);
		if (device.isAutoReconnect())
			device.scheduleConnectionReset();
	}
}
