package app.core;

/**
 * Ends a reconnect: clears the device's resetting flag and reads a signed-in device again; after a
 * failure a new attempt is scheduled if auto reconnect is on and the device has a sign-in.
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
		if (Boolean.TRUE.equals(data))
			device.refreshAsync();
	}

	@Override
	public void notifyFailed(Request request, Exception exception)
	{
		device.resetting.set(false);
		NasDevice.log.warn("reconnect failed for device " + device, exception);
		device.fireEvent(ItemEvent.DEVICE_STATE, null);
		// a device never signed in waits for the user
		if (device.isAutoReconnect() && (device.getUsername() != null || device.isClaimed()))
			device.scheduleConnectionReset();
	}
}
