package app.core;

// The user's session in the shell.
public class Session
{
	public Account getAccount()
	{
		return Account.current();
	}

	public Key currentUserKey()
	{
		return getAccount().getKey();
	}

	public Navigator getNavigation()
	{
		return AppContext.getShell().getActiveWindow().getNavigator();
	}

	public String uniqueName( String name )
	{
		throw new UnsupportedOperationException( "pending: actions" );
	}
}
