/*
 * Acts as the single root of the devices view. Its source lists every device in the roof service's
 * cache, or, once a folder is selected, that folder's children, each wrapped as an ItemInfo. The
 * selected folder is shared state: setSelection moves the change listener onto it, and show sets
 * it and points the window's navigator here. refreshViews reloads every window rooted here on the
 * UI thread.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// The devices view; one for the program. It lists the discovered devices, or the shares, folders
// and files of the device folder opened in it.
public class DevicesItem extends SectionItem
{
	private static final DevicesItem instance = new DevicesItem();
	/**
	 * A single listener object, so removeChangeListener on the old folder matches what
	 * addChangeListener registered.
	 */
	private static final ItemListener CHANGED = ( item, event, hint ) -> refreshViews();
	private StorageFolder selection;
	private boolean listening;

	private final SourceNode source = new SourceNode()
	{
		@Override
		public void refresh()
		{
			if( selection != null )
				((ItemHandle) selection).refresh();
		}

		@Override
		public ItemInfo[] listChildInfos( boolean folders ) throws ItemException
		{
			RoofService roof = AppContext.getInstance().getRoofService();
			// The discovery listener is registered once, on the first listing that finds a roof
			// service.
			if( roof != null && !listening )
			{
				listening = true;
				roof.addDiscoveryListener( c -> refreshViews() );
			}
			List<?> items = roof == null ? List.of() : roof.getDeviceCache().getAllDevices();
			try
			{
				// A selected folder replaces the device list; after an interrupt the device list
				// stays and the thread's flag is restored.
				if( selection != null )
					items = List.of( selection.listChildren( false ) );
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
			List<ItemInfo> infos = new ArrayList<>();
			for( Object o : items )
				infos.add( new ItemInfo( (StorageItem) o, ItemKind.FILES, 0 ) );
			return infos.toArray( new ItemInfo[0] );
		}
	};

	private DevicesItem()
	{
		super( "devices", Section.MY_ROOF_DEVICES );
	}

	public static DevicesItem getInstance()
	{
		return instance;
	}

	public void setSelection( StorageFolder selection )
	{
		if( this.selection != null )
			this.selection.removeChangeListener( CHANGED );
		this.selection = selection;
		if( selection != null )
			selection.addChangeListener( CHANGED );
	}

	public StorageFolder getSelection()
	{
		return selection;
	}

	@Override
	public SourceNode getSource()
	{
		return source;
	}

	static void refreshViews()
	{
		AppContext.asyncExec( () -> {
			// Deferred to the UI thread, so background threads such as the write-back watcher may
			// call it; only windows rooted here that have a viewer refresh.
			for( Refreshable r : AppContext.getShell().getRefreshables() )
				if( r.getRoot() == instance && r.getViewer() != null )
					r.getViewer().refresh();
		} );
	}

	// A device or one of its folders opens in the window, after signing in to the device if needed.
	static boolean open( Refreshable window, StorageItem item )
	{
		if( !(item instanceof NasDevice || item instanceof FilteredFolder) )
			return false;
		NasDevice device = item instanceof NasDevice ? (NasDevice) item : ((FilteredFolder) item).getDevice();
		// A signed-in device opens directly, and one with no stored user first tries the
		// certificate; otherwise the password dialog opens. For a folder, its device is checked,
		// and after a dialog sign-in the device, not the folder, is shown.
		if( device.isAuthenticated() || device.getUsername() == null && certificateSignIn( device ) )
			show( window, (StorageFolder) item );
		else
			signIn( window, device );
		return true;
	}

	// a device the account owns, and no user is stored for, opens with the account's certificate
	static boolean certificateSignIn( NasDevice device )
	{
		// Marked claimed before trying null credentials, and unmarked again after a refusal or an
		// interrupt.
		device.setClaimed( true );
		try
		{
			if( device.authenticate( null, null ) )
				return true;
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
		device.setClaimed( false );
		return false;
	}

	static void show( Refreshable window, StorageFolder folder )
	{
		instance.setSelection( folder );
		window.getNavigator().setRoot( instance );
	}

	// the device menu on the window's rows acts on the selected device
	static void addMenu( ExplorerWindow view )
	{
		new MenuItem( view.table.getMenu(), SWT.SEPARATOR );
		// Gives null unless the selected row is a device, so the entries do nothing on other rows.
		DeviceDialogs.addItems( view.table.getMenu(), () -> view.getSelection().getItem() instanceof NasDevice ? (NasDevice) view.getSelection().getItem() : null );
	}

	// asks for the user and password; a refused password shows the error in the dialog
	static Shell signIn( Refreshable window, NasDevice device )
	{
		Shell shell = new Shell( AppContext.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		shell.setText( Messages.getString( "DeviceSignIn.title", device.getDisplayName( false ) ) );
		shell.setLayout( new GridLayout( 2, false ) );
		Text user = field( shell, "DeviceSignIn.user", SWT.NONE ), password = field( shell, "DeviceSignIn.password", SWT.PASSWORD );
		Label error = new Label( shell, SWT.NONE );
		error.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		Button ok = new Button( shell, SWT.PUSH );
		ok.setText( Messages.getString( "DeviceSignIn.ok" ) );
		shell.setDefaultButton( ok );
		ok.addListener( SWT.Selection, e -> {
			try
			{
				// Runs on the UI thread; after a refusal the shell stays open and is repacked to
				// fit the error text.
				if( device.authenticate( user.getText().trim(), password.getText() ) )
				{
					shell.dispose();
					show( window, device );
				}
				else
				{
					error.setText( Messages.getString( "DeviceSignIn.failed" ) );
					shell.pack();
				}
			}
			catch( InterruptedException ex )
			{
				Thread.currentThread().interrupt();
			}
		} );
		shell.pack();
		shell.open();
		return shell;
	}

	private static Text field( Shell shell, String key, int style )
	{
		new Label( shell, SWT.NONE ).setText( Messages.getString( key ) );
		Text text = new Text( shell, SWT.BORDER | style );
		text.setLayoutData( new GridData( 220, SWT.DEFAULT ) );
		return text;
	}
}
