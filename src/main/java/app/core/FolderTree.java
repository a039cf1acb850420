package app.core;

import java.util.Collections;
import java.util.Objects;
import java.util.Stack;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

// The folders tree of an explorer window; selecting a folder shows it in the window.
public class FolderTree extends FoldersTreeView
{
	private static final ItemRenderer RENDERER = new ItemRenderer()
	{
	};

	private static final ViewContext CONTEXT = new ViewContext()
	{
		@Override
		public Workbench getWorkbench()
		{
			return () -> new RendererFactory()
			{
				@Override
				public ItemRenderer createLeftRenderer( StorageItem item )
				{
					return RENDERER;
				}

				@Override
				public ItemRenderer createRightRenderer( StorageItem item )
				{
					return RENDERER;
				}
			};
		}

		@Override
		public Store getStore()
		{
			return new Store()
			{
				@Override
				public StorageFolder getPersonalRoot()
				{
					return ItemLink.of( Account.getRootFolder() );
				}

				@Override
				public BaseItem getItem( Key key )
				{
					return Account.current().lookup( key );
				}
			};
		}
	};

	private final ExplorerWindow window;

	FolderTree( Composite parent, ExplorerWindow window )
	{
		super( parent, CONTEXT );
		this.window = window;
		refreshItems( true, Directory.companies(), true, true, true );
		enableDrag();
		enableDrop();
		CompanyMenu.attach( getTree() );
		if( AppContext.hasRoof() )
			new TreeSection( CONTEXT, Section.MY_ROOF_DEVICES, null, "Section.MY_ROOF_DEVICES", getTree(), getTree().getItemCount(), false )
			{
			};
	}

	// Selects the shown item's folder, opening the tree down to it.
	void show( ExplorerItem item )
	{
		Stack<StorageFolder> path = new Stack<>();
		for( StorageFolder f = item.getAsNode(); f != null; f = f.getParent() )
			path.push( f );
		updateAll();
		// a page without a folder selects its section's node; Shared stands for contacts and groups
		if( path.isEmpty() )
		{
			Section s = item.getType() == Section.MY_GROUPS ? Section.MY_CONTACTS : item.getType();
			for( TreeItem ti : getTree().getItems() )
				if( ((TreeNode) ti.getData()).getFolder() == null && ((TreeNode) ti.getData()).getSection() == s )
					select( (TreeNode) ti.getData() );
			return;
		}
		selectPath( path, item.getType() );
		// the subfolders of the shown folder are listed below it
		if( getTree().getSelectionCount() == 1 )
			((TreeNode) getTree().getSelection()[0].getData()).child( null );
	}

	// Shows the nearest folder above the given item, which is gone: the node above the highest gone node
	// on the selected node's path (a folder inside a deleted group keeps its node); false when the tree
	// selects none.
	boolean showAbove( ExplorerItem item )
	{
		if( getTree().getSelectionCount() != 1 )
			return false;
		TreeItem ti = getTree().getSelection()[0];
		for( TreeItem t = ti; t.getParentItem() != null; t = t.getParentItem() )
			if( Objects.equals( ((TreeNode) t.getData()).getFolder(), item.getAsNode() ) || isGone( ((TreeNode) t.getData()).getFolder() ) )
				ti = t.getParentItem();
		select( (TreeNode) ti.getData() );
		onNodeSelected( (TreeNode) ti.getData() );
		return true;
	}

	// the folder's item is no longer there, as a deleted group
	private static boolean isGone( StorageFolder folder )
	{
		try
		{
			folder.isAvailable();
			return false;
		}
		catch( ItemException e )
		{
			return e.isDeleted();
		}
	}

	// the rows of the window are what is selected
	@Override
	public void addSelectionListener( VisibleSection listener )
	{
		window.addSelectionListener( listener );
	}

	@Override
	protected void onNodeSelected( TreeNode node )
	{
		StorageFolder f = node.getFolder();
		ExplorerItem item;
		if( f instanceof ItemLink && ((ItemLink) f).getItem() instanceof FolderItem )
			item = Comparisons.equals( ((ItemLink) f).getItem(), Account.getRootFolder() ) ? ResourceLocator.createRoot() : LibraryItem.create( (FolderItem) ((ItemLink) f).getItem(), node.getSection() );
		else if( node.getSection() == Section.MY_NEWS )
			item = new NewItemPage();
		else if( node.getSection() == Section.MY_ROOF_DEVICES )
		{
			DevicesItem.getInstance().setSelection( null );
			item = DevicesItem.getInstance();
		}
		else if( node.getSection() == Section.MY_CONTACTS )
			item = new ContactsItem( Account.getRoot() );
		else
			item = ResourceLocator.createRoot();
		window.getOwnerWindow().getNavigator().setRoot( item );
	}
}
