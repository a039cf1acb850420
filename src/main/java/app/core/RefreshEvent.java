package app.core;

// A user: the account's own or a contact. What the account service knows of it is the company
// work's.
public class RefreshEvent extends Owner2
{
	public RefreshEvent( EntryNode node )
	{
		super( node );
	}

	public Identity getIdentity()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public Profile getProfile() throws InterruptedException
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public UserContact getContact()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public String getNameString()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public String getNameText()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public String getDisplayName()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public Element getElement( byte type )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public boolean hasIcon()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public Property getProperty( byte type )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public void awaitData( int timeout )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public void load( int timeout )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public void setMode( int mode )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public void loadDetails()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public Employer getEmployer()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public static class Profile
	{
		private final AccountName accountName;

		public Profile( AccountName accountName )
		{
			this.accountName = accountName;
		}

		public AccountName getAccountName()
		{
			return accountName;
		}
	}

	public static class AccountName
	{
		private final String name;

		public AccountName( String name )
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}
}
