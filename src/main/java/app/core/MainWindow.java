package app.core;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

// The program's shell. It shows the open window's root item; the explorer builds the views.
public class MainWindow extends Shell
{
	private final ArrayList<Refreshable> refreshables = new ArrayList<>();
	private final Session session = new Session();
	private Refreshable activeWindow;
	private ActiveFrame activeFrame;

	public MainWindow( Display display )
	{
		super( display );
		setText( Messages.getString( "MainWindow.title" ) );
		setLayout( new GridLayout( 1, false ) );
		setMenuBar( new Menu( this, SWT.BAR ) );
		setSize( 800, 600 );
		// Leaving asks first; the window closes only when every check passes.
		addListener( SWT.Close, e -> e.doit = AppContext.confirmAndRun( Account.current() != null ) );
	}

	@Override
	protected void checkSubclass()
	{
		// a subclass of Shell on purpose
	}

	public Menu getMenuRoot()
	{
		return getMenuBar();
	}

	public void openWindow( BrowserWindowOpener opener )
	{
		Refreshable window = opener.getWindow( this );
		Label label = new Label( this, SWT.NONE );
		label.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
		window.setViewer( new ControlHolder( label, () -> label.setText( window.getRoot().getName() ) ) );
		refreshables.add( window );
		activeWindow = window;
		opener.applyPendingState();
		layout( true );
		window.activate();
	}

	public void openFrame( Folder2 frame, boolean select, ResourceLocator url, DefaultOptions options )
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}

	public void open( RequestContext context )
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}

	public ActiveFrame getActiveFrame()
	{
		return activeFrame;
	}

	public Refreshable getActiveWindow()
	{
		return activeWindow;
	}

	public ArrayList<Refreshable> getRefreshables()
	{
		return refreshables;
	}

	public Session getSession()
	{
		return session;
	}

	public void closeViews()
	{
		for( Refreshable r : refreshables )
		{
			Control c = r.getViewer() == null ? null : r.getViewer().getControl();
			if( c != null && !c.isDisposed() )
				c.dispose();
		}
		refreshables.clear();
		activeWindow = null;
	}

	// A modal job disables the shell.
	public boolean isBusy()
	{
		return !getEnabled();
	}

	public boolean confirm( Control parent, String title, String text )
	{
		return choose( parent, title, text, null, null, SWT.ICON_QUESTION );
	}

	// A yes/no question; null labels keep the system's.
	public boolean choose( Control parent, String title, String text, String yes, String no, int icon )
	{
		MessageBox box = new MessageBox( parent == null ? this : parent.getShell(), icon | SWT.YES | SWT.NO );
		box.setText( title );
		box.setMessage( text );
		if( yes != null )
			box.setButtonLabels( Map.of( SWT.YES, yes, SWT.NO, no ) );
		return box.open() == SWT.YES;
	}

	public void showError( WrappedException error )
	{
		new ErrorDialog( this, error ).open();
	}

	// The runtime was locked; the user may resume it.
	public void requestAccess( Control control )
	{
		if( confirm( control == null ? this : control.getShell(), Messages.getString( "MainWindow.locked.title" ), Messages.getString( "MainWindow.locked.text" ) ) )
			Kernel.getRuntimeState().setActive( true );
	}

	public boolean openDialog( Shell parent, Object dialog )
	{
		throw new UnsupportedOperationException( "pending: actions" );
	}

	public void showJob( Control control, JobDialog dialog )
	{
		throw new UnsupportedOperationException( "pending: actions" );
	}

	public void showDialog( Control control, Object dialog )
	{
		throw new UnsupportedOperationException( "pending: actions" );
	}
}
