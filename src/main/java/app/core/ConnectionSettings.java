package app.core;

/**
 * The reconnect settings for devices, a service of the kernel.
 */
public class ConnectionSettings
{
	private boolean reconnectOnError = true;
	private long reconnectDelay = 60000L;
	private boolean autoReconnect = true;

	public boolean isReconnectOnError()
	{
		return reconnectOnError;
	}

	public long getReconnectDelay()
	{
		return reconnectDelay;
	}

	public boolean isAutoReconnect()
	{
		return autoReconnect;
	}
}
