/*
 * Holds the signed-in account as a static current instance and routes item lookups through the
 * active workspace. signIn replaces current and loads the directory for the new name. It then ends
 * the old session and sends LOGOUT to the old account's discovery clients, and afterwards starts
 * the session and sends LOGIN to the new account's clients. Static getters such as getRoot and
 * getSelf read current, so they need a completed signIn.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.service.account.AccountService;

// The signed-in account; its sign-in is the login that discovery follows.
public class Account implements LoginItem
{
	/**
	 * Volatile, so other threads see the account set by the latest signIn.
	 */
	private static volatile Account current;

	private final String name;
	/**
	 * Filled lazily by getSelf and reused afterwards.
	 */
	private User self;
	private final ContactsRoot root;
	private final Set<IDiscoveryClient> discovery = new CopyOnWriteArraySet<>();

	Account( String name )
	{
		this.name = name;
		this.root = new ContactsRoot( this );
	}

	// signing in again ends the old session first
	public static Account signIn( String name )
	{
		Account old = current;
		// The name kept is the one AccountService returns, which Directory loads and getKey uses.
		current = new Account( AccountService.signIn( name ) );
		Directory.load( current.getName() );
		Session session = Kernel.getInstance().getSession();
		if( old != null )
		{
			Kernel.getEvents().sessionEnded( session );
			old.fire( ItemEvent.LOGOUT );
		}
		Kernel.getEvents().sessionStarted( session, null );
		current.fire( ItemEvent.LOGIN );
		return current;
	}

	private void fire( ItemEvent event )
	{
		// Each discovery client must also be an ItemListener, or the cast fails.
		for( IDiscoveryClient client : discovery )
			((ItemListener) client).onItemEvent( this, event, null );
	}

	@Override
	public void refresh()
	{
		Directory.load( name );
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

	public Set<IDiscoveryClient> getDiscovery()
	{
		return discovery;
	}

	// The stand-in service's terms to agree to (-Daccount.terms=version), until accepted.
	public boolean hasTermsUpdate()
	{
		String terms = System.getProperty( "account.terms" );
		Terms accepted = terms == null ? null : AppContext.getShell().getSession().getAcceptedTerms();
		// Example: with the property set to 3 and accepted terms of version 2 the result is true;
		// with the property unset it is always false.
		return terms != null && (accepted == null || !accepted.getVersion().equals( terms ));
	}

	public Terms getPendingTerms()
	{
		// The version is null when the property is unset.
		return new Terms( System.getProperty( "account.terms" ) );
	}

	public Key getKey()
	{
		return new Key( Directory.USER, name );
	}

	public Credentials getCredentials()
	{
		return new Credentials( getName() );
	}

	public static FolderItem getRootFolder()
	{
		return (FolderItem) ItemFactory.INSTANCE.wrapNode( Workspace.active().getRoot() );
	}

	public static FolderItem getHome()
	{
		// The account's files start at the root of its store.
		return getRootFolder();
	}

	public Workspace getStore()
	{
		return Workspace.active();
	}

	public boolean hasAccess( BaseItem item )
	{
		try
		{
			// An ItemException counts as no access.
			return item.getStoreNode().getRights() != null;
		}
		catch( ItemException e )
		{
			return false;
		}
	}

	public BaseItem resolve( String path, boolean wait )
	{
		return getByPath( new FilePath( path ), wait );
	}

	public BaseItem getByPath( FilePath path, boolean wait )
	{
		// Waiting means an unbounded timeout; otherwise a timeout of 0 returns without waiting.
		return getRootFolder().getByPathTimeout( path, wait ? Long.MAX_VALUE : 0 );
	}

	// one item, as selections compare owners by reference
	public static User getSelf()
	{
		// Cached on the current account, so after a later signIn the new account starts with no
		// cached user.
		if( current.self == null )
			current.self = (User) current.getItem( current.getKey() );
		return current.self;
	}

	public Identifiable getOwner( Key key )
	{
		BaseItem item = getItem( key );
		return item instanceof Identifiable ? (Identifiable) item : null;
	}

	public BaseItem getItem( Key id )
	{
		return getStore().lookup( id );
	}

	// by key or by reference
	public BaseItem lookup( Object ref )
	{
		// Any ref that is neither a View nor a Key fails the cast.
		return ref instanceof View ? ((View) ref).asItem() : getItem( (Key) ref );
	}

	public boolean canView( Key id )
	{
		return Workspace.active().node( id ) != null;
	}
}
