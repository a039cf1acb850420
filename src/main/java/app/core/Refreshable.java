/*
 * Holds the window's account, its Navigator, the shown root, and the view and viewer that setView
 * supplies later. The constructor hands the root to the navigator rather than storing it, so root
 * stays null until showRoot runs. Until setView, refresh and activate skip the viewer, while
 * select and openSelectedItem need a view.
 */
package app.core;

// An explorer window of the shell: its root item, its viewer and its navigation.
public class Refreshable
{
	private final Account account;
	private final Navigator navigator = new Navigator( this );
	private ExplorerItem root;
	private ControlHolder viewer;
	private ExplorerWindow view;

	public Refreshable( Account account, ExplorerItem root )
	{
		this.account = account;
		navigator.setRoot( root );
	}

	public Account getAccount()
	{
		return account;
	}

	public ExplorerItem getRoot()
	{
		return root;
	}

	void showRoot( ExplorerItem item )
	{
		root = item;
		if( viewer != null )
			viewer.refresh();
	}

	public Navigator getNavigator()
	{
		return navigator;
	}

	public ControlHolder getViewer()
	{
		return viewer;
	}

	public ExplorerWindow getView()
	{
		return view;
	}

	void setView( ExplorerWindow view, ControlHolder viewer )
	{
		this.view = view;
		this.viewer = viewer;
	}

	public AppContext getContext()
	{
		return AppContext.getInstance();
	}

	public void refresh()
	{
		// The root item refreshes before the viewer, so the viewer draws after the item is
		// updated.
		root.refresh();
		if( viewer != null )
			viewer.refresh();
	}

	public void activate()
	{
		if( viewer != null && !viewer.getControl().isDisposed() )
			viewer.getControl().getShell().forceActive();
	}

	public void showError( WrappedException error )
	{
		AppContext.getShell().showError( error );
	}

	public void select( ItemLink link )
	{
		view.select( link );
	}

	// A folder opens in this window; opening a file is the actions'.
	public void openSelectedItem()
	{
		StorageItem item = view.getSelection().getItem();
		// Only links whose item is a folder navigate in this window. Any other non-null item goes
		// to the actions menu's open, and an empty selection does nothing.
		if( item instanceof ItemLink && ((ItemLink) item).getItem() instanceof FolderItem )
			navigator.navigateTo( item );
		else if( item != null )
			ActionsMenu.run( ActionsMenu::open );
	}
}
