package app.core;

// Signs the account in again.
public class ReconnectAction extends BaseAction
{
	@Override
	protected void perform( Selection selection, int flags )
	{
		Account.signIn( Account.current().getName() );
	}
}
