package app.core;

import org.eclipse.swt.widgets.Display;
import org.slf4j.LoggerFactory;

import com.lanladex.loader2.service.IApplicationInfo;

// The start: plays the loader's part, opens the main window at the account's root and runs the
// SWT loop until the window is closed.
public class Main
{
	public static void main( String[] args )
	{
		Display display = new Display();
		MainWindow shell = new MainWindow( display );
		start( shell );
		// what fails while the error box is open is logged: thrown, it would leave the box and the loop
		boolean[] showing = { false };
		display.setRuntimeExceptionHandler( e -> {
			if( !showing[0] )
				throw e;
			LoggerFactory.getLogger( Main.class ).error( "failed while an error was shown", e );
		} );

		while( !shell.isDisposed() )
		{
			try
			{
				if( !display.readAndDispatch() )
					display.sleep();
			}
			catch( RuntimeException e )
			{
				// a failing action is shown; the window stays open
				LoggerFactory.getLogger( Main.class ).error( "action failed", e );
				showing[0] = true;
				shell.showError( new WrappedException( e ) );
				showing[0] = false;
			}
		}
		Storage.getInstance().getWorkspace().getPendingSet().flush();
		Bootstrap.shutdown();
		display.dispose();
		// the pools of discovery, devices and exports keep their idle threads a while
		System.exit( 0 );
	}

	static void start( MainWindow shell )
	{
		IApplicationInfo info = new IApplicationInfo( "storage-client", Main.class.getPackage().getImplementationVersion() );
		Kernel kernel = Kernel.getInstance();
		kernel.getServiceDirectory().register( new PlatformSettings() );
		AppContext context = AppContext.getInstance();
		context.setServiceDirectory( kernel.getServiceDirectory() );
		context.initialize( shell, info );
		if( AppContext.isDevMode() )
			new DebugMenu().createDebugMenu();
		kernel.getServiceDirectory().register( AppContext.getSettings() );

		Account.signIn( System.getProperty( "account.name", System.getProperty( "user.name" ) ) );
		context.markReady();
		StoreFs.mount();

		shell.open();
		new BrowserWindowOpener().open();
	}
}
