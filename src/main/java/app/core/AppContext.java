/*
 * Acts as the application-wide singleton: it wires services together once the main window exists,
 * exposes them through static accessors, runs the exit-confirmation dialogs, and moves Runnables
 * onto the SWT display thread. The static instance is built when the class loads, but settings,
 * shell, navCache and the other fields stay null until initialize runs. Accessors that dereference
 * them, such as checkOpenFiles, onRefresh or releaseResources, therefore need initialize to have
 * run first. markReady is a second phase: it starts the kernel and only then sets the ready flag
 * that isReady, isIdle and threads waiting on the instance monitor observe.
 */
package app.core;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppContext implements AppLifecycle, ShutdownHook
{
	static final Logger log = LoggerFactory.getLogger( AppContext.class );

	/**
	 * Created at class load, so the constructor's global factory registrations happen as soon as
	 * AppContext is first referenced.
	 */
	private static final AppContext instance = new AppContext();
	private MainWindow shell; 
	/**
	 * Stays false until markReady finishes its registrations; isIdle treats a context that is not
	 * ready as idle.
	 */
	private boolean ready = false;
	
	private Settings settings;
	private SessionStore sessionStore;
	private NavCache navCache;
	private FileOps fileOps;
	private WorkerPool workerPool;
	private ViewFactory viewFactory;
	private ServiceDirectory serviceDirectory;
	Connector connector;
	RoofService roof;

	/**
	 * Each construction installs fresh reader/writer factories, a type registry and an item-name
	 * type handler into static holders, replacing whatever was set before.
	 */
	public AppContext()
	{
		Serializers.setReaderFactory( new ReaderFactory() );
		Serializers.setWriterFactory( new WriterFactory() );
		Codecs.setTypeRegistry( new TypeRegistry() );
        
        ItemName.setTypeHandler( new TypeHandler() );
	}
	
	/**
	 * Returns null until setServiceDirectory has supplied a directory, so callers must handle a
	 * missing service.
	 */
	public static <T> T getService( Class<T> cls_ )
	{
		if( instance.serviceDirectory != null )
			return instance.serviceDirectory.lookup( cls_ );
		else
			return null;
	}

	public void setServiceDirectory( ServiceDirectory serviceDirectory )
	{
		this.serviceDirectory = serviceDirectory;
	}

	public void initialize( MainWindow shell, IApplicationInfo appInfo )
	{
		assert shell != null;
		this.shell = shell;
		
		// Settings must exist before the Connector, which takes it as an argument.
		settings = new Settings( appInfo );
		connector = new Connector( appInfo, settings );
				
		this.sessionStore = new SessionStore();
		this.viewFactory = new ViewFactory( shell );
		this.fileOps = new FileOps();
		
 		Kernel.getInstance().addHandler( new ItemHandlers() );
 		Kernel.getInstance().addHandler( new EventHandlers() );
 		
		Bootstrap.getInstance().getPlatform().getViewRegistry().register( viewFactory );

		// The cache is bound to the kernel engine's workspace and shared with Diagnostics;
		// releaseResources and onRefresh clear it.
		navCache = new NavCache( Kernel.getInstance().getEngine().getWorkspace() );
		Diagnostics.setNavCache( navCache );
		
		Kernel.setLifecycle( this );
		Bootstrap.setShutdownHook( this );

		// The discovery service starts only when the enableRoof property is set. If its native
		// library fails to link, roof stays null, hasRoof reports false and mountTreeIfEnabled
		// does nothing.
		if( Config.properties.getProperty("enableRoof") != null )
		{
			try
			{
				roof = new RoofService( new DiscoveryProbe(), new DeviceCacheImpl() );
				roof.start();	
			} catch( UnsatisfiedLinkError e ) {	
				log.warn("could not initialize discovery service", e );
			}	
		}
		
		Timers.shared.schedule( 0L, 5000, new PeriodicTask( this ) );
	}

	public static MainWindow getShell()
	{
		return getInstance().shell;
	}

	@Override
	public ResourceStore getSessionStore()
	{
		return sessionStore;
	}

	/**
	 * Synchronized so that notifyAll can wake threads waiting on this instance; ready is set only
	 * after the kernel is started and the session store, activation callback and resume listener
	 * are registered.
	 */
	final synchronized void markReady()
	{
		Kernel kernel = Kernel.getInstance();
		
		kernel.start();
		
		kernel.getResources().add( sessionStore );
		
		Config.getActivation().addCallback( new ShellCallback( this ) );
		
		kernel.getEvents().register( new ResumeListener( shell ) );
		
		ready = true;
		
		notifyAll();
	}

	public static boolean isReady()
	{
		if( instance != null && instance.ready )
			return true;
		else
			return false;
	}


	public static AppContext getInstance()
	{
		return instance;
	}

	public boolean isIdle()
	{
		if( isReady() )
		{
			// Both the settings and the kernel must report idle; a single busy source makes the
			// whole context non-idle.
			if( getSettings().isIdle() && Kernel.getInstance().isIdle() )
				return true;
			else 
				return false;
		}
		
		return true;
	}

	/**
	 * The open-file check runs first, and the incomplete-task warning appears only if it passes.
	 * ConfirmEvent is posted only when the user accepts both.
	 */
	public static boolean confirmAndRun( boolean hasConnected_ )
	{
		if( checkOpenFiles() && warnIncompleteTasks() )
		{
			Config.post( new ConfirmEvent(hasConnected_) );
		
			return true;
		}
		return false;
	}

	public static boolean checkOpenFiles()
	{
		boolean canExit_ = true;

		int openFiles = getSettings().getOpenFileCount();
		MainWindow shell_ = getShell();
		
		// The user is asked only when files are open; declining stops the check before the
		// pending-set prompt is shown.
		if( openFiles > 0 ) 
			canExit_ = shell_.confirm( null, Messages.getString("FacadeApplication.filesopen", openFiles ), Messages.getString("FacadeApplication.external", openFiles ) );

		if( !canExit_ )
			return false;
		
		// Without initialized diagnostics there is no workspace, and the pending-change check is
		// skipped.
		Workspace workspace_ = Diagnostics.isInitialized() ? Diagnostics.getWorkspace() : null; 
		if( workspace_ != null )
		{
			PendingSet pendingSet_ = workspace_.getPendingSet();
			if( pendingSet_ != null )
			{
				int pending = pendingSet_.getCount();
				if( pending > 0 )
					canExit_ = shell_.confirm( null, Messages.getString("FacadeApplication.pendingtitle", pending ), Messages.getString("FacadeApplication.pendingtext", pending ) );

				if( !canExit_ )
					return false;
			}

		}
		return canExit_;
	}

	private static boolean warnIncompleteTasks()
	{
		/**
		 * Check to see if there are any incomplete tasks. Show a
		 * dialog warning the user.
		 */
		TaskRegistry registry = Diagnostics.getTaskService().getRegistry();
		// A null registry or an empty set means nothing to warn about, and the method returns
		// true.
		Set setTasks = registry == null ? null : registry.getIncompleteTasks();
		if( setTasks != null && setTasks.isEmpty() == false )
		{
			String taskNames = "\n";
			int i = 0;
			for( Iterator taskIter = setTasks.iterator(); taskIter.hasNext(); )
			{
				TaskItem item = (TaskItem) taskIter.next();
				taskNames = taskNames + "\n" + item.getName();
				// The post-increment stops the loop at the fifth name. With tasks t1..t7, i
				// reaches 4 after t5 is appended, 4 > 3 holds, and "..." is added. With exactly
				// five tasks, "..." is still appended after t5.
				if( i++ > 3 )
				{
					taskNames = taskNames + "\n...";
					break;
				}
			}

			MainWindow shell_ = getShell();
			if( shell_.confirm( null, 
							Messages.getString("FacadeApplication.incomplete.title", setTasks.size() ), 
							Messages.getString("FacadeApplication.S1") + 
							taskNames + 
							Messages.getString("FacadeApplication.S2") 
			) )
			{
				return true;
			}
			else
			{
				return false;
			}

		}
		return true;
	}


	@Override
	public void releaseResources()
	{
		// Nulling the pool lets a later createJob build a new one.
		if( workerPool != null ) 
		{
			workerPool.cleanUp();
			workerPool = null;
		}

		getShell().closeViews();

		navCache.clear();
	}

	/**
	 * Clears the caches, refreshes all views of the shell and mounts the device tree if available.
	 */
	@Override
	public void onRefresh( AppEvent event )
	{
		navCache.clear();

		ImageCache.clear();
		
		MainWindow shell = AppContext.getShell();
		ArrayList<Refreshable> refreshables = shell.getRefreshables();
		for( Refreshable r : refreshables )
			r.refresh();
		
		mountTreeIfEnabled();
	}

	private void mountTreeIfEnabled()
	{
		// Mounting requires both a running discovery service and a device service from the
		// settings.
		if( hasRoof() && settings.getDeviceService() != null )
			settings.getDeviceService().mountItemTree( NasDevice.DEVICES_PATH.getPathString(), new MountCallback( this ) );
	}

	public static Settings getSettings()
	{
		return getInstance().settings;
	}

	/**
	 * Helper methods to run code either on the Application UI thread.
	 */
	public static void asyncExec( Runnable runnable )
	{
		runAsync( getDisplay(), runnable );
	}

	/**
	 * Helper methods to run code either on a specific UI thread.
	 * Useful when running runnables not in the main UI thread (like the notifications).
	 * @param display_
	 * @param runnable
	 */
	public static void runAsync( Display display_, Runnable runnable )
	{
		try
		{
			// A null or disposed display drops the runnable with a warning instead of throwing.
			if( display_ != null && !display_.isDisposed() )
				display_.asyncExec( runnable );
			else
				log.warn("Display disposed, runnable not running");
		}
		catch( SWTException exception )
		{
			// Disposal can still race with the check above, so only the disposal error codes are
			// swallowed and any other SWT error propagates.
			if( exception.code == SWT.ERROR_DEVICE_DISPOSED || exception.code == SWT.ERROR_WIDGET_DISPOSED )
			{
				// Display or widget already disposed, nothing to run.
			}
			else
			{
				throw exception;
			}
		}
	}

	public static void runAsyncOnWidget( Widget widget, Runnable runnable )
	{
		try
		{
			// A null or disposed widget silently drops the runnable; WidgetRunnable receives the
			// widget along with the runnable.
			if( widget != null && !widget.isDisposed() )
			{
				Display d = widget.getDisplay();
				if( !d.isDisposed() )
					d.asyncExec( new WidgetRunnable( widget, runnable ) );
				else
					log.info("Display disposed, runnable not running");
			}
		}
		catch( SWTException exception )
		{
			if( exception.code == SWT.ERROR_DEVICE_DISPOSED || exception.code == SWT.ERROR_WIDGET_DISPOSED )
			{
				// Display or widget already disposed, nothing to run.
			}
			else
			{
				throw exception;
			}
		}
	}

	/**
	 * Runs the code after a delay using the timer exec of Display.
	 * If the Thread is not the display thread, it posts the message with asyncExec and then calls the timer exec.
	 * @param widget - The widget that the thread should work on.
	 * @param runnable - The code to run.
	 * @param delay - The time to wait until the runnable runs.
	 */
	public static void runAsyncDelayed( Widget widget, Runnable runnable, int delay )
	{
		try
		{
			if( widget == null || widget.isDisposed() )
				return;

			// SWT allows timerExec only on the display thread. Off that thread, a DelayedRunnable
			// is first posted through runAsyncOnWidget to reach it.
			if( Thread.currentThread() == widget.getDisplay().getThread() )
			{
				widget.getDisplay().timerExec( delay, new WidgetTimerRunnable( widget, runnable ) );
			}				
			else
			{
				runAsyncOnWidget( widget, new DelayedRunnable(widget, runnable, delay) );
			}
		}
		catch( SWTException exception )
		{
			if( exception.code == SWT.ERROR_DEVICE_DISPOSED || exception.code == SWT.ERROR_WIDGET_DISPOSED )
			{
				// Display or widget already disposed, nothing to run.
			}
			else
			{
				throw exception;
			}
		}
	}

	public static void syncExec( Runnable runnable )
	{
		try {
			Display display_ = getDisplay();
			// Running inline on the display thread avoids the deadlock a syncExec from the UI
			// thread onto itself would cause.
			if( display_.getThread() == Thread.currentThread() )
			{
				runnable.run();
			}
			else
			{
				SyncRunnable syncRunnable_ = new SyncRunnable( runnable );
				display_.syncExec( syncRunnable_ );
				// checkResult is called after syncExec returns so the SyncRunnable can surface the
				// runnable's outcome to this thread.
				syncRunnable_.checkResult();
			}
		} catch( SWTException swte ) {
			if( swte.code == SWT.ERROR_DEVICE_DISPOSED )
				;
			else if( swte.getCause() instanceof RuntimeException )
				throw (RuntimeException) swte.getCause();
			else
				throw swte;
		}
	}

	public static void runSyncOnWidget( Widget widget, Runnable runnable )
	{
		try
		{
			// A null widget is a no-op; otherwise the method mirrors syncExec, but against the
			// widget's display.
			if( widget != null )
			{
				Display display = widget.getDisplay();
				if( display.getThread() == Thread.currentThread() )
				{
					runnable.run();
				}
				else
				{
					final SyncRunnable syncRunnable = new SyncRunnable( runnable );
					widget.getDisplay().syncExec( syncRunnable );
					syncRunnable.checkResult();
				}
			}
		}
		catch( SWTException exception )
		{
			// Display or widget already disposed, nothing to run.
			if( exception.code == SWT.ERROR_DEVICE_DISPOSED || exception.code == SWT.ERROR_WIDGET_DISPOSED )
			{
			}
			else
			{
				throw exception;
			}
		}
	}

	public void ensureControl( Control control_ ) throws ItemLockedException
	{
		RuntimeState status_ = Kernel.getRuntimeState();
		if( !status_.isActive() )
		{
			// The runtime state is re-read after the request, and ItemLockedException is thrown if
			// access still was not granted.
			shell.requestAccess( control_ );
			if( !status_.isActive() )
				throw new ItemLockedException();
		}
	}

	
	@Override
	public BaseItem createContext( ContextRequest request_ ) throws LockException
	{
		RequestContext context_ = new RequestContext(request_);

		shell.open( context_ );

		
		Launcher launcher_ = (Launcher) context_.getLauncher();
		// Blocks the calling thread until the launcher opened through the shell completes, then
		// returns whatever the request context collected.
		launcher_.waitForCompletion(); 
		

		return context_.getResult();
	}

	public static Display getDisplay()
	{
		MainWindow shell = getShell();
		return shell == null ? null : shell.getDisplay();
	}

	public static boolean isDisplayThread()
	{
		try {
			if( getDisplay().getThread() == Thread.currentThread() )
				return true;
		} catch( SWTException e ) { 
			// display disposed
		}
		return false;
	}

	@Override
	public ServiceDirectory getServiceDirectory() 
	{
		return serviceDirectory;
	}

	/**
	 * Synchronized so that concurrent callers share one lazily created pool. If acquiring a lease
	 * fails, the pool is still built with a null lease.
	 */
	public synchronized WorkerJob createJob( Key[] folderKeys )
	{
		if( workerPool == null )
		{
			Lease controller_ = null;
			try {
				controller_ = Kernel.getInstance().getLeases().acquire();
			} catch( LeaseException le ) {
			}
			workerPool = new WorkerPool( Kernel.getInstance().getEngine(), controller_ );
		}
		
		return new WorkerJob( workerPool, folderKeys );
	}

	public static FileOps getFileOps()
	{
		return getInstance().fileOps;
	}

	public static boolean hasRoof()
	{
		if( getInstance().getRoofService() != null )
			return true;
		return false;
	}
	
	public static boolean isDevMode()
	{
		if( Config.properties.getProperty("devmode") != null )
			return true;
		return false;
	}
	
	public static boolean isInstaller()
	{
		if( Config.properties.getProperty("installer") != null )
			return true;
		return false;
	}

	public RoofService getRoofService()
	{
		return roof;
	}	

	public Kernel getKernel()
	{
		return Kernel.getInstance();
	}
}
