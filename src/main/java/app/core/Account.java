package app.core;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.service.account.AccountService;

// The signed-in account.
public class Account
{
	private static volatile Account current;

	private final String name;
	private final ContactsRoot root;
	private final List<IDiscoveryClient> discovery = new CopyOnWriteArrayList<>();

	Account( String name )
	{
		this.name = name;
		this.root = new ContactsRoot( this );
	}

	public static Account signIn( String name )
	{
		current = new Account( AccountService.signIn( name ) );
		return current;
	}

	public static Account current()
	{
		return current;
	}

	public String getName()
	{
		return name;
	}

	public byte[] getBytes()
	{
		return name.getBytes( StandardCharsets.UTF_8 );
	}

	public static ContactsRoot getRoot()
	{
		return current.root;
	}

	public static Storage getStorage()
	{
		return Storage.getInstance();
	}

	public static Workspace getItems()
	{
		return Storage.getInstance().getWorkspace();
	}

	public static Session getSession()
	{
		return AppContext.getShell().getSession();
	}

	public static Account getContext()
	{
		return current;
	}

	public List<IDiscoveryClient> getDiscovery()
	{
		return discovery;
	}

	// The stand-in service has no terms to agree to.
	public boolean hasTermsUpdate()
	{
		return false;
	}

	public Parent getPendingTerms()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public Key getKey()
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public Credentials getCredentials()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	public static Folder2 getRootFolder()
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public static Folder2 getHome()
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public Workspace getStore()
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public boolean hasAccess( BaseItem item )
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public BaseItem resolve( String path, boolean wait )
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public BaseItem getByPath( FilePath path, boolean wait )
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public static RefreshEvent getSelf()
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public Identifiable getOwner( Key key )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public BaseItem getItem( Key id )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public BaseItem lookup( Object ref )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}

	public boolean canView( Key id )
	{
		throw new UnsupportedOperationException( "pending: company" );
	}
}
