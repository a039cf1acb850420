/*
 * Gives static and instance access to the signed-in account's workspace, a shared task registry,
 * the shell session, the settings and one shared Hooks object. Every hook accessor returns that
 * same Hooks instance whatever its name, so they all share one object. The navigation cache is set
 * from outside and stays null until setNavCache runs.
 */
package app.core;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.LoggerFactory;

// Access to the store's workspace, tasks and internal services, for diagnostics and checks.
public class Diagnostics
{
	private static final Diagnostics instance = new Diagnostics();
	/**
	 * One registry serves the whole process, because getTaskService hands back this same
	 * TaskService on every call.
	 */
	private static final TaskService taskService = new TaskService();
	private static NavCache navCache;

	public static Diagnostics instance()
	{
		return instance;
	}

	public static void setNavCache( NavCache cache )
	{
		navCache = cache;
	}

	public static NavCache getNavCache()
	{
		return navCache;
	}

	// The workspace exists once an account is signed in.
	public static boolean isInitialized()
	{
		return Account.current() != null;
	}

	public static Workspace getWorkspace()
	{
		return Workspace.active();
	}

	public static TaskService getTaskService()
	{
		return taskService;
	}

	public static Session session()
	{
		return AppContext.getShell().getSession();
	}

	public Settings getClient()
	{
		return AppContext.getSettings();
	}

	public static Hooks services()
	{
		return Hooks.INSTANCE;
	}

	public static Hooks getMonitor()
	{
		return Hooks.INSTANCE;
	}

	public Hooks events()
	{
		return Hooks.INSTANCE;
	}

	public Hooks cache()
	{
		return Hooks.INSTANCE;
	}

	public Hooks history()
	{
		return Hooks.INSTANCE;
	}

	public Hooks getKeyGenerator()
	{
		return Hooks.INSTANCE;
	}

	public GroupService getGroupService()
	{
		return GroupService.INSTANCE;
	}

	public void dump()
	{
		Workspace.active().dump();
	}

	public static class TaskService
	{
		private final TaskRegistry registry = new TaskRegistry();

		public TaskRegistry getRegistry()
		{
			return registry;
		}
	}

	// The store engine's internal services.
	public static class Hooks
	{
		static final Hooks INSTANCE = new Hooks();

		public Hooks relationIndex()
		{
			return this;
		}

		public Hooks getSampler()
		{
			return this;
		}

		public Collection find( Object node )
		{
			return Collections.emptyList(); // the store indexes no relations
		}

		public void post( Object target, Object source, Object item ) throws InterruptedException
		{
			// Any item that is not a BaseItem is passed over. A BaseItem fires a GENERAL event to
			// its listeners, with source as the hint.
			if( item instanceof BaseItem ) ((BaseItem) item).fireEvent( ItemEvent.GENERAL, source );
		}

		public void trim( int percent )
		{
			Workspace.active().save(); // every node stays in memory; trimming writes them out
		}

		public void record( Object node, Object previous, ItemEvent event )
		{
			LoggerFactory.getLogger( Hooks.class ).info( "{}: {}", event, node );
		}

		public void throttle( int millis )
		{
			// An interrupt ends the wait early and sets the thread's interrupt flag again, so
			// callers further up still see it.
			try { Thread.sleep( millis ); } catch( InterruptedException e ) { Thread.currentThread().interrupt(); }
		}

		public Key generate( byte type )
		{
			// Each call takes a fresh random id, so two keys of the same type still differ.
			return new Key( type, UUID.randomUUID().toString(), KeyType.LOCAL );
		}
	}
}
