/*
 * Adapts one ExplorerWindow to several action interfaces and answers most of them with itself.
 * Control, selection and folder are read from the window on each call, so nothing is cached.
 * Status texts only go to the log. Errors are handed to the window's reportProblem later through
 * AppContext.asyncExec.
 */
package app.core;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// An explorer window as the actions see it: its rows' control, its selection and folder, its
// status texts and its error handler.
class WindowView implements ControlView, StatusHost, ErrorReportingSite, ActionTarget, ViewSettings
{
	private static final Logger log = LoggerFactory.getLogger( WindowView.class );
	private final ExplorerWindow view;

	WindowView( ExplorerWindow view )
	{
		this.view = view;
	}

	/**
	 * Wraps whatever window is active at call time; each call makes a new wrapper.
	 */
	static WindowView active()
	{
		return new WindowView( AppContext.getShell().getActiveWindow().getView() );
	}

	@Override
	public Control getControl()
	{
		return view.table;
	}

	@Override
	public Object getSite()
	{
		return this;
	}

	@Override
	public ViewSettings getViewSettings()
	{
		return this;
	}

	@Override
	public boolean isLocked()
	{
		return AppContext.getShell().isBusy();
	}

	@Override
	public Handler getErrorHandler()
	{
		return e -> AppContext.asyncExec( () -> view.reportProblem( e ) );
	}

	@Override
	public ControlView getView()
	{
		return this;
	}

	@Override
	public void setStatus( String text )
	{
		log.info( "{}", text );
	}

	@Override
	public void setTimedStatus( String text, int millis )
	{
		if( text != null )
			setStatus( text );
	}

	// a selected folder row is the target of its own
	@Override
	public SelectionActions getSelectionActions()
	{
		return actionsFor( getSelectedItem() );
	}

	SelectionActions actionsFor( StorageItem item )
	{
		// Only links to folder items get actions. Any other item, or null, gives null, which makes
		// WindowDrop.target fall back to the shown folder.
		if( !(item instanceof ItemLink) || !(((ItemLink) item).getItem() instanceof FolderItem) )
			return null;
		return new SelectionActions( view, item )
		{
			@Override
			public AccessMask getAccess() throws ItemException
			{
				return ((ItemLink) getSource()).getPermissions();
			}

			@Override
			public Contribution findContribution( String id )
			{
				return null;
			}
		};
	}

	@Override
	public ItemActions getItemActions()
	{
		return view.getSelection().getOwnerFolder();
	}

	@Override
	public StorageFolder getCurrentFolder()
	{
		ItemActions a = getItemActions();
		// Null when the owner folder's actions are not a FolderChildren.
		return a instanceof FolderChildren ? ((FolderChildren) a).getDirectory() : null;
	}

	@Override
	public StorageItem getSelectedItem()
	{
		return view.getSelection().getItem();
	}
}
