package app.core;

/**
 * How a device can be reached.
 */
public enum ConnectionStatus
{
	OFFLINE, LOCAL, REMOTE
}
