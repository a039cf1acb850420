/*
 * Builds and drives one explorer page in the shell: a sash with the folder tree on the left and,
 * on the right, the banners, the rows table and a details link. reload lists the window's root
 * item again. It turns button entries into banners and the rest into sorted rows, keeps the
 * earlier row selection by data, and moves the change listener to the newly shown item. Row
 * selection becomes a Selection that is passed to the registered section listeners. GENERAL events
 * on the shown item schedule at most one pending reload at a time.
 */
package app.core;

import com.lanladex.service.account.AccountService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.LoggerFactory;

// An explorer window in the shell: the folders tree, the banners and rows of the shown item, and
// the details of the selected rows.
public class ExplorerWindow extends ExplorerContext implements SectionSelectionProvider, ActionContext.Controller
{
	private final Refreshable window;
	final SashForm sash;
	final FolderTree tree;
	final Composite banners;
	final Table table;
	final Link details;
	private final List<VisibleSection> listeners = new ArrayList<>();
	private Selection selection = Selection.EMPTY;
	private FolderChildren children;
	private final NameFacade names;
	// the shown folder's changes, whoever makes them, list its rows again
	private BaseItem shown;
	private final ItemListener changed = this::shownChanged;
	/**
	 * Set when a reload is queued and cleared when reload starts. It is volatile because the
	 * listener sets it and the queued UI task reads it.
	 */
	private volatile boolean stale;
	// the shell's choice of rows or thumbnails
	static ViewMode mode = ViewMode.LIST;

	public ExplorerWindow( Composite parent, Refreshable window )
	{
		this.window = window;
		sash = new SashForm( parent, SWT.HORIZONTAL );
		sash.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		tree = new FolderTree( sash, this );
		Composite right = new Composite( sash, SWT.NONE );
		right.setLayout( new GridLayout( 1, false ) );
		banners = new Composite( right, SWT.NONE );
		banners.setLayout( new GridLayout( 1, false ) );
		banners.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
		banners.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_INFO_BACKGROUND ) );
		banners.setBackgroundMode( SWT.INHERIT_FORCE );
		FolderPanel.build( right, window );
		table = new Table( right, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
		table.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		table.setHeaderVisible( true );
		for( String c : new String[] { "Name", "Size" } )
		{
			TableColumn col = new TableColumn( table, SWT.LEFT );
			col.setText( Messages.getString( "ExplorerWindow.column." + c ) );
			// The name column gets 380 pixels and the size column 140.
			col.setWidth( c.equals( "Name" ) ? 380 : 140 );
		}
		details = new Link( right, SWT.NONE );
		details.setLayoutData( new GridData( SWT.FILL, SWT.BOTTOM, true, false ) );
		// The tree takes one part of the width and the right side takes three.
		sash.setWeights( 1, 3 );
		table.addListener( SWT.Selection, e -> select( selectedRows() ) );
		table.addListener( SWT.DefaultSelection, e -> {
			// A double-click first lets DevicesItem open the selected item, and the window opens
			// it itself only when DevicesItem declines.
			if( !DevicesItem.open( window, selection.getItem() ) )
				window.openSelectedItem();
		} );
		ActionsMenu.attach( this );
		DevicesItem.addMenu( this );
		window.setView( this, new Launcher( sash, this::reload ) );
		names = new NameFacade( window );
		names.show( window.getViewer(), this::showDetails );
		details.addListener( SWT.Selection, e -> names.openLink( e.text ) );
		// On dispose the name facade is released and the listener leaves the shown item, so that
		// item no longer calls into a disposed table.
		sash.addDisposeListener( e -> {
			names.dispose();
			if( shown != null )
				shown.getListeners().remove( changed );
		} );
	}

	// Lists the shown item again: its banners, its rows in order, and its place in the tree.
	private void reload()
	{
		ExplorerItem root = window.getRoot();
		// Cleared first, so that a change arriving during this reload queues another one.
		stale = false;
		for( Control c : banners.getChildren() )
			c.dispose();
		if( shown != null )
			shown.getListeners().remove( changed );
		// A root whose source is not a BaseItem leaves no listener attached.
		shown = root.getSource() instanceof BaseItem ? (BaseItem) root.getSource() : null;
		if( shown != null )
			shown.getListeners().add( changed );
		// Selected rows are remembered by their data objects before the table is emptied, and rows
		// with equal data are selected again once the new rows are in.
		List<Object> kept = new ArrayList<>();
		for( TableItem r : table.getSelection() )
			kept.add( r.getData() );
		table.removeAll();
		try
		{
			children = new FolderChildren( this, root );
			tree.show( root );
			List<FileListEntry> rows = new ArrayList<>();
			// Button entries become banners above the table, and every other entry is taken as a
			// file row.
			for( MenuEntry e : children.getChildren( false, mode ) )
				if( e instanceof ButtonEntry )
					new MessageBanner( banners, ((ButtonEntry) e).getButton(), AppContext.getShell().getSession() );
				else
					rows.add( (FileListEntry) e );
			rows.sort( new ItemComparator() );
			for( FileListEntry r : rows )
				addRow( r.getInfo().getItem(), r instanceof ThumbItem && ((ThumbItem) r).hasThumbnail() );
		}
		catch( Exception e )
		{
			// the shown folder is gone (a deleted group): the nearest one above it is shown instead
			if( e instanceof ItemException && ((ItemException) e).isDeleted() && tree.showAbove( root ) )
				return;
			// Any other failure is logged and shown as a banner that holds its message.
			LoggerFactory.getLogger( ExplorerWindow.class ).warn( "cannot list {}", root.getName(), e );
			new MessageBanner( banners, new MessageButton( String.valueOf( e.getMessage() ), true ), AppContext.getShell().getSession() );
		}
		((GridData) banners.getLayoutData()).exclude = banners.getChildren().length == 0;
		banners.setVisible( banners.getChildren().length > 0 );
		banners.getParent().layout( true, true );
		sash.getShell().setText( Messages.getString( "MainWindow.title" ) + " - " + root.getTitle() );
		for( TableItem r : table.getItems() )
			if( kept.contains( r.getData() ) )
				table.select( table.indexOf( r ) );
		select( selectedRows() );
	}

	private void shownChanged( ItemHandle item, ItemEvent event, Object hint )
	{
		// a burst of changes, or one the window lists itself, lists the rows once; the error of its own
		// listing lists nothing
		if( event == ItemEvent.GENERAL && !stale && !(hint instanceof ErrorActivator) )
		{
			stale = true;
			// Runs on the table's UI thread. If a reload ran in between, stale is false and this
			// run does nothing. Example: three GENERAL events arrive before the task runs. The
			// first sets stale and queues the task, and the other two find stale set and queue
			// nothing, so only one reload happens.
			AppContext.runAsyncOnWidget( table, () -> {
				if( stale )
					reload();
			} );
		}
	}

	private void addRow( StorageItem item, boolean large )
	{
		TableItem row = new TableItem( table, SWT.NONE );
		row.setData( item );
		// The large icon is chosen only for a thumbnail entry that has a thumbnail.
		row.setImage( UrlIcon.imageOf( IconFactory.iconForNode( item, large ) ) );
		row.setText( 0, item.getDisplayName( true ) );
		try
		{
			// Folders show their item count through the NofItems message and files show a
			// formatted size. When the size cannot be read, the column shows an ellipsis.
			row.setText( 1, isFolder( item ) ? Messages.getString( "DetailsView.NofItems", item.getSize() ) : SizeFormat.format( item.getSize() ) );
		}
		catch( ItemException e )
		{
			row.setText( 1, "..." );
		}
	}

	// a link stands for files and folders alike
	static boolean isFolder( StorageItem item )
	{
		// A link counts as a folder when the item it points to is a FolderItem.
		return item instanceof ItemLink ? ((ItemLink) item).getItem() instanceof FolderItem : item instanceof StorageFolder;
	}

	private List<SelectionItem> selectedRows()
	{
		List<SelectionItem> items = new ArrayList<>();
		for( TableItem row : table.getSelection() )
			items.add( new SelectionItem( (StorageItem) row.getData() ) );
		return items;
	}

	private void select( List<SelectionItem> items )
	{
		// Listeners receive both the old selection and the new one.
		Selection old = selection;
		// a single selected folder is the target of pastes of its own
		selection = new Selection( items.size() == 1 ? new WindowView( this ).actionsFor( items.get( 0 ).getSource() ) : null, children, items );
		for( VisibleSection l : listeners )
			l.selectionChanged( old, selection );
	}

	// The details line: the selection's owner, folder and name with their links, and its size.
	void showDetails()
	{
		if( details.isDisposed() )
			return;
		// The owner and folder parts appear only when they are not empty, each as a link followed
		// by " / ". The name link appears only when the facade marks it visible, and the size
		// summary is always appended. Example: an owner "team" with an empty folder gives "<a
		// href=\"owner\">team</a> / " followed by the name and the size. The hrefs owner, folder
		// and item go back to names.openLink.
		String owner = names.getOwnerName(), folder = names.getFolderName();
		details.setText( (owner.isEmpty() ? "" : "<a href=\"owner\">" + owner + "</a> / ")
				+ (folder.isEmpty() ? "" : "<a href=\"folder\">" + folder + "</a> / ")
				+ (names.isVisible() ? "<a href=\"item\">" + names.getDisplayName() + "</a>" : "") + names.getSizeSummary() );
		sash.getShell().layout( true, true );
	}

	// The given item, shown as selected row.
	void select( StorageItem item )
	{
		// Every row whose data equals the item is selected in turn, and setSelection replaces the
		// one before, so among duplicates the last match stays selected.
		for( TableItem row : table.getItems() )
			if( Comparisons.equals( row.getData(), item ) )
			{
				table.setSelection( row );
				select( selectedRows() );
			}
	}

	public Selection getSelection()
	{
		return selection;
	}

	@Override
	public Browser getBrowser()
	{
		// Each call returns a new browser that opens the root's view when getPage is called.
		return () -> (ItemView) window.getRoot().openView();
	}

	@Override
	public Refreshable getOwnerWindow()
	{
		return window;
	}

	@Override
	public SelectionActions getActions()
	{
		// The default contribution shows the window's item again.
		return new SelectionActions( this, children == null ? null : children.getSource() )
		{
			@Override
			public AccessMask getAccess()
			{
				return AccessMask.NONE;
			}

			@Override
			public Contribution findContribution( String id )
			{
				// Every id gets the same contribution, which is always enabled and refreshes the
				// window.
				return new Contribution()
				{
					@Override
					public boolean isEnabled()
					{
						return true;
					}

					@Override
					public void execute()
					{
						// in a group the account is not in, it asks to join
						if( window.getRoot().getStorage() == RootKind.UNKNOWN_GROUP )
							AccountService.requestJoin( window.getRoot().getLibrary().getKey().getId() );
						window.refresh();
					}
				};
			}
		};
	}

	@Override
	public void clearSelection()
	{
		table.deselectAll();
		// Listeners are told about the empty selection in the same way as when rows are
		// deselected.
		select( new ArrayList<>() );
	}

	@Override
	public Controller getController()
	{
		return this;
	}

	@Override
	public void reportProblem( WrappedException e )
	{
		window.showError( e );
	}

	@Override
	public Object getActiveView()
	{
		return new WindowView( this );
	}

	@Override
	public SelectionState getSelectionState()
	{
		return new SelectionState( selection.getItem(), selection.isSingleItem(), null );
	}

	@Override
	public Section getSection()
	{
		return window.getRoot().getType();
	}

	@Override
	public void addSelectionListener( VisibleSection listener )
	{
		listeners.add( listener );
	}

	void setWeights( int[] weights )
	{
		// Weights are applied only when exactly two positive values are given; anything else keeps
		// the current split.
		if( weights != null && weights.length == 2 && Arrays.stream( weights ).allMatch( w -> w > 0 ) )
			sash.setWeights( weights );
	}
}
