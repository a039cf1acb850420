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

	private volatile Parent acceptedTerms;

	public void acceptTerms( Parent terms )
	{
		acceptedTerms = terms;
	}

	public Parent getAcceptedTerms()
	{
		return acceptedTerms;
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
