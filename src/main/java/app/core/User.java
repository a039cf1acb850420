package app.core;

// A user: the account's own or a contact, as the account's directory knows it.
public class User extends Owner2 implements Identifiable
{
	private int mode;

	public User( EntryNode node )
	{
		super( node );
	}

	private Directory.Entry entry()
	{
		return Directory.entry( getKey() );
	}

	@Override
	public boolean isOwn()
	{
		return getKey().equals( Account.current().getKey() );
	}

	@Override
	public Identity getIdentity()
	{
		return new Identity()
		{
			@Override
			public byte getElementType()
			{
				return getKey().getElementType();
			}

			@Override
			public String getNameString()
			{
				return User.this.getNameString();
			}
		};
	}

	public Profile getProfile() throws InterruptedException
	{
		return new Profile( new AccountName( getKey().getId() ) );
	}

	public UserContact getContact()
	{
		return new UserContact()
		{
			@Override
			public void waitUntilLoaded( int timeout )
			{
			}

			@Override
			public IdentifierElement getPrimaryAddress()
			{
				return getElement( (byte) 1 ) instanceof IdentifierElement ? (IdentifierElement) getElement( (byte) 1 ) : new IdentifierElement( null );
			}
		};
	}

	public String getNameString()
	{
		return entry().getName().getName();
	}

	public String getNameText()
	{
		return getNameString();
	}

	public String getDisplayName()
	{
		return getNameString();
	}

	@Override
	public String getDisplayName( boolean graphical )
	{
		return getNameString();
	}

	// element 1 is the e-mail address, null when the directory has none
	public Element getElement( byte type )
	{
		String email = entry().email;
		return type == 1 && email != null && !email.isEmpty() ? new IdentifierElement( email ) : null;
	}

	// the directory carries no pictures
	public boolean hasIcon()
	{
		return false;
	}

	public Property getProperty( byte type )
	{
		return null;
	}

	// the directory is read whole at sign-in: waiting only checks the user is in it
	public void awaitData( int timeout )
	{
		entry();
	}

	@Override
	public void load( int timeout )
	{
		entry();
	}

	@Override
	public Identifiable awaitLoad( int timeout )
	{
		entry();
		return this;
	}

	// how a flag selection lists the user's items
	public void setMode( int mode )
	{
		this.mode = mode;
	}

	public void loadDetails()
	{
		entry();
	}

	// the first company one of whose groups has this user, or null
	public Employer getEmployer()
	{
		for( Key k : Directory.companies() )
			for( Object g : ((Company) Account.current().getItem( k )).getGroups() )
				if( ((Group) g).isMember( getKey() ) )
					return new Employer( ((Company) Account.current().getItem( k )).getNameString() );
		return null;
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
