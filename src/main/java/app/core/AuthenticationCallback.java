/*
 * Only a result equal to Boolean.TRUE starts the background refresh, and only for a device that
 * was not authenticated before. Every success sends listeners a GENERAL event, while failures are
 * only logged.
 */
package app.core;

/**
 * After an authentication: a device that was not authenticated before is refreshed.
 */
public class AuthenticationCallback implements Callback
{
	private final NasDevice device;
	private final boolean wasAuthenticated;

	public AuthenticationCallback(NasDevice device, boolean wasAuthenticated)
	{
		this.device = device;
		this.wasAuthenticated = wasAuthenticated;
	}

	@Override
	public void notifySucceeded(Request request, Object data)
	{
		if (Boolean.TRUE.equals(data) && !wasAuthenticated)
			device.refreshAsync();
		device.fireEvent(ItemEvent.GENERAL, null);
	}

	@Override
	public void notifyFailed(Request request, Exception exception)
	{
		NasDevice.log.warn("authentication failed for device " + device, exception);
	}
}
