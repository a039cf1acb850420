package app.core;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

// The program's shell: its menus and the explorer window it shows.
public class MainWindow extends Shell
{
	private final ArrayList<Refreshable> refreshables = new ArrayList<>();
	private final Session session = new Session();
	private Refreshable activeWindow;
	private ActiveFrame activeFrame;
	private final ApplicationSettings settings = ApplicationSettings.load();
	private boolean reset;

	public MainWindow( Display display )
	{
		super( display );
		setText( Messages.getString( "MainWindow.title" ) );
		setLayout( new GridLayout( 1, false ) );
		setMenuBar( new Menu( this, SWT.BAR ) );
		if( settings.getWidth() == Integer.MAX_VALUE )
			setSize( 1000, 700 );
		else
			setBounds( settings.getX(), settings.getY(), settings.getWidth(), settings.getHeight() );
		new MainMenu( this );
		// Leaving asks first; the window closes only when every check passes, and its place is kept.
		addListener( SWT.Close, e -> {
			e.doit = AppContext.confirmAndRun( Account.current() != null );
			if( e.doit && !reset )
				saveSettings();
		} );
	}

	// the debug menu drops the saved settings: the defaults apply at the next start
	void resetSettings()
	{
		settings.getFile().delete();
		reset = true;
	}

	private void saveSettings()
	{
		settings.setLocation( getLocation().x, getLocation().y );
		settings.setSize( getSize().x, getSize().y );
		if( activeWindow != null )
			settings.setSplitPercentages( activeWindow.getView().sash.getWeights() );
		settings.save();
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
		// The shell shows one window: a new one takes the place of the last.
		closeViews();
		Refreshable window = opener.getWindow( this );
		refreshables.add( window );
		activeWindow = window;
		new ExplorerWindow( this, window ).setWeights( settings.getSplitPercentages() );
		layout( true, true );
		opener.applyPendingState();
		window.activate();
	}

	public void openFrame( FolderItem frame, boolean select, ResourceLocator url, DefaultOptions options )
	{
		openWindow( frame != null ? new BrowserWindowOpener( frame ) : new BrowserWindowOpener( url ) );
		activeFrame = new ActiveFrame( activeWindow );
	}

	// A request is answered with the item selected in the active window, once the user agrees.
	public void open( RequestContext context )
	{
		context.setLauncher( new Launcher( activeWindow.getViewer().getControl(), () -> {} ) );
		StorageItem item = activeWindow.getView().getSelection().getItem();
		boolean ok = item instanceof ItemLink && confirm( this, Messages.getString( "MainWindow.request.title" ), item.getDisplayName( true ) );
		context.setResult( ok ? ((ItemLink) item).getItem() : null );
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
		activeFrame = null;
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

	// One of several answers: the index of the button pressed, -1 when the box is closed.
	public int choose( Control parent, String title, String text, String... labels )
	{
		Shell box = new Shell( parent == null ? this : parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		box.setText( title );
		box.setLayout( new GridLayout( labels.length, true ) );
		Label label = new Label( box, SWT.WRAP );
		label.setText( text );
		label.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, labels.length, 1 ) );
		int[] answer = { -1 };
		for( int i = 0; i < labels.length; i++ )
		{
			int index = i;
			Button b = new Button( box, SWT.PUSH );
			b.setText( labels[i] );
			b.addListener( SWT.Selection, e -> { answer[0] = index; box.close(); } );
		}
		box.pack();
		box.open();
		GroupSelectionDialog.waitForClose( box );
		return answer[0];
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
		// a page asks for its input here; other dialogs open themselves
		return !(dialog instanceof CreateFolderFacade) || InputDialog.ask( parent, (CreateFolderFacade) dialog, true );
	}

	public void showJob( Control control, JobDialog dialog )
	{
		JobWindow.show( control, dialog );
	}

	public void showDialog( Control control, Object dialog )
	{
		JobWindow.show( control, dialog );
	}
}
