package app.core;

/**
 * Holds the remote access to devices and the account whose keys open claimed devices.
 */
public class DeviceManager
{
	private final RemoteAccess remoteAccess = new RemoteAccess();

	public RemoteAccess getRemoteAccess()
	{
		return remoteAccess;
	}

	public Account getAccountService()
	{
		return Account.current();
	}
}
