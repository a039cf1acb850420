/*
 * Builds the window's file-action menus and runs their steps. build adds one Edit menu to the main
 * window's bar, after registering the services that opening a file needs. attach also gives a
 * table its own context menu and drop target. fill gives both menus the same entries, and every
 * entry goes through run, which shows failures in the shell and refreshes the active window after
 * success. The steps read the active window's selection and act on store items, device files, the
 * recycle bin or a local export folder.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

// The file actions of the window: the Edit menu of the menu bar and the context menu of the rows.
class ActionsMenu
{
	/**
	 * A menu step that may throw anything; run turns failures into error messages.
	 */
	interface Step
	{
		void run() throws Exception;
	}

	// the Edit menu of the menu bar, made with the first window
	static void build( MainWindow shell )
	{
		// Repeated calls, one per window, stop here once the bar carries the item tagged with this
		// class.
		for( MenuItem i : shell.getMenuRoot().getItems() )
			if( i.getData() == ActionsMenu.class )
				return;
		// what opening a file asks of the services
		for( Object service : new Object[] { new Cache(), new OpenerRegistry() } )
			if( AppContext.getService( service.getClass() ) == null )
				Kernel.getInstance().getServiceDirectory().register( service );
		MenuItem edit = new MenuItem( shell.getMenuRoot(), SWT.CASCADE );
		edit.setText( Messages.getString( "ActionsMenu.edit" ) );
		edit.setData( ActionsMenu.class );
		Menu menu = new Menu( edit );
		edit.setMenu( menu );
		fill( menu );
	}

	// the context menu and the drop target of a window's rows
	static void attach( ExplorerWindow view )
	{
		// The table's shell is the main window, whose bar must carry the Edit menu first.
		build( (MainWindow) view.table.getShell() );
		Menu menu = new Menu( view.table );
		fill( menu );
		view.table.setMenu( menu );
		WindowDrop.attach( view.table, view );
	}

	static void fill( Menu menu )
	{
		add( menu, "open", 0, ActionsMenu::open );
		add( menu, "newFolder", SWT.MOD1 + 'N', () -> new CreateFolderAction().run( 0 ) );
		add( menu, "addFiles", 0, () -> add( new AddFilesAction() ) );
		add( menu, "addFolder", 0, () -> add( new AddFolderAction() ) );
		new MenuItem( menu, SWT.SEPARATOR );
		add( menu, "copy", SWT.MOD1 + 'C', () -> copy( false ) );
		add( menu, "cut", SWT.MOD1 + 'X', () -> copy( true ) );
		add( menu, "paste", SWT.MOD1 + 'V', () -> new PasteAction().run( 0 ) );
		add( menu, "delete", SWT.DEL, () -> new DeleteAction().run( 0 ) );
		add( menu, "deleteDirect", SWT.SHIFT + SWT.DEL, () -> new DeleteAction().run( SWT.SHIFT ) );
		add( menu, "restore", 0, ActionsMenu::restore );
		add( menu, "emptyBin", 0, () -> {
			if( AppContext.getShell().confirm( null, Messages.getString( "ActionsMenu.emptyBin" ), Messages.getString( "ActionsMenu.emptyBin.count", Kernel.getInstance().getTrash().getCountDescription( Long.MAX_VALUE ) ) ) )
				Kernel.getInstance().getTrash().removeFromBin( null );
		} );
		new MenuItem( menu, SWT.SEPARATOR );
		add( menu, "export", 0, ActionsMenu::export );
		add( menu, "flag", 0, ActionsMenu::flag );
	}

	private static void add( Menu menu, String key, int accelerator, Step step )
	{
		MenuItem item = new MenuItem( menu, SWT.PUSH );
		item.setText( Messages.getString( "ActionsMenu." + key ) );
		// Only a drop-down menu, the Edit menu, gets accelerators; the pop-up context menu shows
		// the same entries without them.
		if( accelerator != 0 && (menu.getStyle() & SWT.DROP_DOWN) != 0 )
			item.setAccelerator( accelerator );
		item.addListener( SWT.Selection, e -> run( step ) );
	}

	// an add action runs where it is available, and is refused elsewhere
	static void add( AddAction action ) throws WrappedException
	{
		// isAvailableFor stores the target in the action, so performAction then works on the same
		// window.
		WindowView target = WindowView.active();
		if( !action.isAvailableFor( target ) )
			throw new WrappedException( Messages.getString( "MParent.NotAllowed" ), false );
		action.performAction( target, 0 );
	}

	static void run( Step step )
	{
		try
		{
			// The active window is refreshed only when the step finished without throwing.
			step.run();
			Refreshable window = AppContext.getShell().getActiveWindow();
			if( window != null )
				window.refresh();
		}
		catch( WrappedException e )
		{
			// A WrappedException is shown as it is; any other exception is wrapped first.
			AppContext.getShell().showError( e );
		}
		catch( Exception e )
		{
			AppContext.getShell().showError( new WrappedException( e ) );
		}
	}

	static List<StorageItem> selected()
	{
		List<StorageItem> items = new ArrayList<>();
		// Needs an active window; each selection entry contributes its source item.
		for( SelectionItem i : AppContext.getShell().getActiveWindow().getView().getSelection().getItems() )
			items.add( i.getSource() );
		return items;
	}

	// The selected file opens with the system's program; a device or its folder as on double-click.
	static void open() throws WrappedException
	{
		Refreshable window = AppContext.getShell().getActiveWindow();
		StorageItem item = window.getView().getSelection().getItem();
		// Order matters: a link to a folder navigates, another link opens as a store file, and a
		// device file downloads from its device. Anything else goes to DevicesItem, whose false
		// result becomes an error.
		if( item instanceof ItemLink && ((ItemLink) item).getItem() instanceof FolderItem )
			window.getNavigator().navigateTo( item );
		else if( item instanceof ItemLink )
			new FileOpener( (StorageFile) item, new StoreDownload( (ItemLink) item ), WindowView.active(), null ).open();
		else if( item instanceof RemoteFile )
			new FileOpener( (RemoteFile) item, new DeviceDownload( (RemoteFile) item ), WindowView.active(), null ).open();
		else if( !DevicesItem.open( window, item ) )
			throw new WrappedException( Messages.getString( "FileDeleteAction.3" ), false );
	}

	static void copy( boolean cut )
	{
		List<StorageItem> items = selected();
		// An empty selection leaves the clipboard as it was.
		if( items.isEmpty() )
			return;
		Clipboard clipboard = new Clipboard( AppContext.getDisplay() );
		// The cut flag lives on the shared transfer and is set before the contents are placed.
		LocalItemTransfer.getInstance().setCut( cut );
		clipboard.setContents( new Object[] { items.toArray( new StorageItem[0] ) }, new Transfer[] { LocalItemTransfer.getInstance() } );
		clipboard.dispose();
	}

	// Selected items of the recycle bin go back where they were.
	static void restore() throws ItemException
	{
		for( StorageItem item : selected() )
			if( item instanceof ItemLink && ((ItemLink) item).getItem().isInBin() )
			{
				BaseItem base = ((ItemLink) item).getItem();
				// A parent still in the bin stops the loop with an error; items restored before it
				// stay restored.
				if( base.getParentFolder().isInBin() )
					throw new WrappedException( Messages.getString( "ActionsMenu.restore.parent", base.getParentFolder().getDisplayName( true ) ), false );
				base.getParentFolder().restore( true, Collections.singletonList( new ItemWrapper( base ) ) );
			}
	}

	// Read-only items are exported to a chosen local folder.
	static void export() throws WrappedException
	{
		List<StorageItem> items = selected();
		if( items.isEmpty() )
			return;
		// One read-only item is enough; the whole selection is then exported.
		if( items.stream().noneMatch( StorageItem::isReadOnly ) )
			throw new WrappedException( Messages.getString( "ActionsMenu.export.none" ), false );
		DirectoryDialog dialog = new DirectoryDialog( AppContext.getShell() );
		String dir = dialog.open();
		// A cancelled dialog returns null and nothing is exported.
		if( dir != null )
			exportTo( items, new File( dir ) );
	}

	static int exportTo( List<StorageItem> items, File dir )
	{
		ByteProgress progress = new ByteProgress( 0 );
		Exporter exporter = new Exporter( () -> progress, false );
		ExportVisitor visitor = new ExportVisitor( exporter, dir );
		// Stops after the first item whose walk reports a stop; collected problems are thrown
		// together, one per line, and otherwise the count of exported items is returned.
		for( StorageItem item : items )
			if( !walk( visitor, item ) )
				break;
		if( !exporter.problems.isEmpty() )
			throw new WrappedException( String.join( "\n", exporter.problems ), false );
		return exporter.exported;
	}

	// false once the visitor stops the export
	private static boolean walk( ExportVisitor visitor, StorageItem item )
	{
		boolean storeFolder = item instanceof ItemLink && ((ItemLink) item).getItem() instanceof FolderItem;
		VisitResult result = visitor.visit( item );
		// A result other than CONTINUE, or an item that is no folder, ends here; only STOP reports
		// false, so any other result moves on to the next item.
		if( result != VisitResult.CONTINUE || !storeFolder && !(item instanceof FilteredFolder) )
			return result != VisitResult.STOP;
		// A folder is entered before its children and left after all of them.
		visitor.enterDirectory( (StorageFolder) item );
		if( storeFolder )
		{
			// Store folder children are wrapped with ItemLink.of, so each is walked like a
			// selected link.
			for( Object child : ((FolderItem) ((ItemLink) item).getItem()).getChildren( true ) )
				if( !walk( visitor, ItemLink.of( (BaseItem) child ) ) )
					return false;
		}
		else
			for( StorageItem child : ((FilteredFolder) item).listNow() )
				if( !walk( visitor, child ) )
					return false;
		visitor.leaveDirectory();
		return true;
	}

	// The selected items are flagged for the chosen reason.
	static void flag() throws WrappedException
	{
		Selection selection = AppContext.getShell().getActiveWindow().getView().getSelection();
		// Needs a base item whose folder is a User; only selected links are offered to
		// addIfSameParent.
		if( selection.getBaseItem() == null )
			throw new WrappedException( Messages.getString( "FileDeleteAction.3" ), false );
		if( !(selection.getBaseItem().getFolder() instanceof User) )
			throw new WrappedException( Messages.getString( "ActionsMenu.flag.user" ), false );
		FlagSelection flags = new FlagSelection( selection.getBaseItem() );
		for( SelectionItem i : selection.getItems() )
			if( i.getSource() instanceof ItemLink )
				flags.addIfSameParent( ((ItemLink) i.getSource()).getItem() );
		String reason = FlagDialog.ask();
		// A cancelled dialog gives null and nothing is flagged.
		if( reason != null )
			flags.flag( reason, null, false );
	}
}
