package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

// The shell's menu bar: the file menu, and the debug menu with -Ddevmode.
class MainMenu
{
	private final MainWindow shell;
	private final Menu menu;

	MainMenu( MainWindow shell )
	{
		this.shell = shell;
		MenuItem file = new MenuItem( shell.getMenuRoot(), SWT.CASCADE );
		file.setText( Messages.getString( "MainMenu.file" ) );
		menu = new Menu( file );
		file.setMenu( menu );
		add( "MainMenu.open", SWT.MOD1 + 'L', () -> {
			String text = ask( Messages.getString( "MainMenu.open" ), "/" );
			if( text != null )
				openLocation( text );
		} );
		add( "MainMenu.properties", SWT.MOD3 + SWT.CR, MainMenu::showProperties );
		add( "MainMenu.refresh", SWT.F5, MainMenu::refreshAll );
		add( "MainMenu.manageCompany", SWT.MOD1 + 'M', ManageCompanyDialog::openSelected );
		add( "MainMenu.back", SWT.MOD3 + SWT.ARROW_LEFT, () -> shell.getActiveWindow().getNavigator().backAction( null ).run( 0 ) );
		add( "MainMenu.forward", SWT.MOD3 + SWT.ARROW_RIGHT, () -> shell.getActiveWindow().getNavigator().forwardAction( null ).run( 0 ) );
		MenuItem thumbs = new MenuItem( menu, SWT.CHECK );
		thumbs.setText( Messages.getString( "MainMenu.thumbnails" ) );
		thumbs.addListener( SWT.Selection, e -> {
			ExplorerWindow.mode = thumbs.getSelection() ? ViewMode.THUMB : ViewMode.LIST;
			shell.getActiveWindow().getViewer().refresh();
		} );
		new MenuItem( menu, SWT.SEPARATOR );
		add( "MainMenu.exit", SWT.MOD1 + 'Q', shell::close );
	}

	private void add( String key, int accelerator, Runnable action )
	{
		MenuItem item = new MenuItem( menu, SWT.PUSH );
		item.setText( Messages.getString( key ) );
		item.setAccelerator( accelerator );
		item.addListener( SWT.Selection, e -> action.run() );
	}

	// A location that cannot be read shows the error and the root.
	static void openLocation( String text )
	{
		try
		{
			new BrowserWindowOpener( new ResourceLocator( text ) ).open();
		}
		catch( LocatorException e )
		{
			// the root's own location, as a null one leaves an open frame where it is
			openLocation( "" );
			AppContext.getShell().showError( new WrappedException( Messages.getString( "Error.BrowserFacade2.couldnotopen", text ), e, false ) );
		}
	}

	// The properties of the selected row, else of the shown folder.
	static void showProperties()
	{
		Refreshable window = AppContext.getShell().getActiveWindow();
		StorageItem item = window.getView().getSelection().getItem();
		if( item == null )
			item = window.getRoot().getAsNode();
		if( item != null )
			new PropertiesDialog( AppContext.getShell(), item, window );
	}

	static void refreshAll()
	{
		AppContext.getInstance().onRefresh( AppEvent.REFRESH );
	}

	// The text the user typed, or null when cancelled.
	private String ask( String title, String initial )
	{
		return InputDialog.prompt( shell, title, Messages.getString( "MainMenu.go" ), dialog -> {
			Text field = new Text( dialog, SWT.BORDER );
			field.setText( initial );
			field.setLayoutData( new GridData( 360, SWT.DEFAULT ) );
			return field::getText;
		} );
	}
}
