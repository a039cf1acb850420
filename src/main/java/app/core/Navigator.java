/*
 * Keeps a list of visited roots and an index into that list. setRoot drops every entry after the
 * index, appends the new root and shows it. move shifts the index and shows the root it lands on.
 * move has no bounds check of its own, so canMove must allow the step first. navigateTo maps a
 * user or a folder to a root item before handing it to setRoot.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

// A window's history of roots, for back and forward.
public class Navigator
{
	private final Refreshable window;
	private final List<ExplorerItem> visited = new ArrayList<>();
	/**
	 * -1 means nothing has been visited yet; after setRoot the index points at the shown root.
	 */
	private int index = -1;

	Navigator( Refreshable window )
	{
		this.window = window;
	}

	public void setRoot( ExplorerItem item )
	{
		// Example: with four roots and the index at 1, entries 3 and 2 are removed, so opening a
		// new root after going back loses the forward history.
		while( visited.size() > index + 1 )
			visited.remove( visited.size() - 1 );
		visited.add( item );
		index++;
		window.showRoot( item );
	}

	boolean canMove( int step )
	{
		int i = index + step;
		return i >= 0 && i < visited.size();
	}

	void move( int step )
	{
		index += step;
		window.showRoot( visited.get( index ) );
	}

	public NavigationAction backAction( Object state )
	{
		return new NavigationAction( this, -1 );
	}

	public NavigationAction forwardAction( Object state )
	{
		return new NavigationAction( this, 1 );
	}

	// Shows a folder (a storage folder or a store folder) in the window.
	public void navigateTo( Object target )
	{
		// A link is followed to its item; a target that is neither a user nor a folder is ignored.
		Object item = target instanceof ItemLink ? ((ItemLink) target).getItem() : target;
		if( item instanceof User )
			setRoot( ((User) item).isOwn() ? ResourceLocator.createRoot() : new ContactsItem( Account.getRoot() ) );
		else if( item instanceof FolderItem )
			setRoot( Comparisons.equals( item, Account.getRootFolder() ) ? ResourceLocator.createRoot() : LibraryItem.create( (FolderItem) item, null ) );
	}

	public SectionSelectionProvider getSelectionProvider()
	{
		return window.getView();
	}
}
