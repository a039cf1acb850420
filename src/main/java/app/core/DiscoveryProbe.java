package app.core;

/**
 * The session side of discovery: the account whose device list the client follows.
 */
public class DiscoveryProbe
{
	public Account getAccount() throws ItemException
	{
		Account account = Account.current();
		if (account == null)
			throw new ItemException("no account signed in");
		return account;
	}
}
