/*
 * A process-wide singleton reached through getInstance, alongside static runtime state and an
 * event bus. It looks up services in a service directory and gives out leases that mark background
 * work; it reports idle when none is held. Storage, settings and config requests are forwarded to
 * their own singletons. Events passes session starts, session ends and general events to
 * registered listeners.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The program's core: services, handlers, resources and the event bus.
public class Kernel
{
	static final Logger log = LoggerFactory.getLogger( Kernel.class );

	private static final Kernel instance = new Kernel();
	private static final RuntimeState runtimeState = new RuntimeState();
	private static final Events events = new Events();
	private static AppLifecycle lifecycle;

	private final ServiceDirectory services = new ServiceDirectory();
	private final List<Object> handlers = new ArrayList<>();
	private final List<ResourceStore> resources = new ArrayList<>();
	private final Leases leases = new Leases();
	private final LicenseService licenseService = new LicenseService();

	public static Kernel getInstance()
	{
		return instance;
	}

	public static void setLifecycle( AppLifecycle lifecycle_ )
	{
		lifecycle = lifecycle_;
	}

	public static RuntimeState getRuntimeState()
	{
		return runtimeState;
	}

	public static Events getEvents()
	{
		return events;
	}

	public <T> T get( Class<T> cls )
	{
		return services.lookup( cls );
	}

	public ServiceDirectory getServiceDirectory()
	{
		return services;
	}

	public void addHandler( Object handler )
	{
		handlers.add( handler );
	}

	public Storage getEngine()
	{
		return Storage.getInstance();
	}

	public Storage cache()
	{
		return Storage.getInstance();
	}

	public File getTempDir()
	{
		return Storage.getInstance().getTempDir().getDir();
	}

	public Settings getSettings()
	{
		return AppContext.getSettings();
	}

	public Config getConfig()
	{
		return Config.get();
	}

	public boolean isBrowserEnabled()
	{
		// Browser support is on unless the browser property holds a value other than exactly true.
		return Config.properties.getProperty( "browser", "true" ).equals( "true" );
	}

	public void start()
	{
		runtimeState.setActive( true );
		log.info( "kernel started" );
	}

	public List<ResourceStore> getResources()
	{
		return resources;
	}

	public boolean isIdle()
	{
		// Idle means every lease acquired so far has been released.
		return leases.held == 0;
	}

	public Leases getLeases()
	{
		return leases;
	}

	public Owner2 getOwner( Key key )
	{
		return (Owner2) Account.current().getItem( key );
	}

	public LicenseService getLicenseService()
	{
		return licenseService;
	}

	public Session getSession()
	{
		// Returns null when no application shell exists, instead of dereferencing it.
		return AppContext.getShell() == null ? null : AppContext.getShell().getSession();
	}

	public RecycleBinFolder getTrash()
	{
		// Wraps the active workspace's bin node through the item factory and casts the result; any
		// other item type fails the cast.
		return (RecycleBinFolder) ItemFactory.INSTANCE.wrapNode( Workspace.active().getBin() );
	}

	public static class Events
	{
		/**
		 * Copy-on-write lets listeners register while an event is being delivered without
		 * disturbing the loop over the current ones.
		 */
		private final List<KernelListener> listeners = new CopyOnWriteArrayList<>();

		public void register( KernelListener listener )
		{
			listeners.add( listener );
		}

		public void fire( AppEvent event, Object source )
		{
			// Each listener is called in turn on the caller's thread; an exception from one stops
			// delivery to the rest.
			for( KernelListener l : listeners )
				l.onEvent( event, source );
		}

		public void sessionStarted( Session session, Lease lease )
		{
			for( KernelListener l : listeners )
				l.onSessionStart( session, lease );
		}

		public void sessionEnded( Session session )
		{
			for( KernelListener l : listeners )
				l.onSessionEnd( session );
		}
	}

	// Background work holds a lease; the kernel is idle when none is held.
	public static class Leases
	{
		/**
		 * Count of leases handed out and not yet released, guarded by this object's lock.
		 */
		private int held;

		public synchronized Lease acquire() throws LeaseException
		{
			// Each call raises the count by one; the returned Lease lowers it again, once, on its
			// first release.
			held++;
			return new Lease( this );
		}

		synchronized void release()
		{
			held--;
		}
	}
}
