package app.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The platform the program runs on, its view registry and the shutdown hook.
public class Bootstrap
{
	static final Logger log = LoggerFactory.getLogger( Bootstrap.class );

	private static final Bootstrap instance = new Bootstrap();
	private static ShutdownHook shutdownHook;

	private final ServiceDirectory viewRegistry = new ServiceDirectory();

	public static Bootstrap getInstance()
	{
		return instance;
	}

	public Bootstrap getPlatform()
	{
		return this;
	}

	public ServiceDirectory getViewRegistry()
	{
		return viewRegistry;
	}

	public static void setShutdownHook( ShutdownHook hook )
	{
		shutdownHook = hook;
	}

	public static void shutdown()
	{
		if( shutdownHook != null )
		{
			try
			{
				shutdownHook.releaseResources();
			}
			catch( RuntimeException e )
			{
				log.warn( "releasing resources failed", e );
			}
		}
		Timers.cancelAll();
	}

	public static Bootstrap folderSync()
	{
		return instance;
	}

	// No folder of the store is synced with, or backed up from, a local folder on this machine.
	public boolean isBackup( BaseItem item )
	{
		return false;
	}

	public boolean isSynced( BaseItem item )
	{
		return false;
	}

	public boolean isSyncFolder( FileItem item )
	{
		return false;
	}

	// with no sync folder there is no sync transaction; the caller refuses the deletion
	public BaseTransaction getTransaction( Object syncFolder )
	{
		return null;
	}
}
