package app.core;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

// Drag and drop on a window's rows: its own items are dragged, and items, local files and
// text are dropped onto the shown folder or onto a folder row.
class WindowDrop
{
	static final int OPS = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;

	static void attach( Control control, ExplorerWindow view )
	{
		dragFrom( control );
		dropOn( control, view );
	}

	static void dragFrom( Control control )
	{
		DragSource source = new DragSource( control, OPS );
		source.setTransfer( LocalItemTransfer.getInstance() );
		source.addDragListener( new DragSourceAdapter()
		{
			@Override
			public void dragStart( DragSourceEvent e )
			{
				List<StorageItem> items = ActionsMenu.selected();
				e.doit = !items.isEmpty();
				if( e.doit )
					DragData.setActive( drag( items ) );
			}

			@Override
			public void dragSetData( DragSourceEvent e )
			{
				e.data = ActionsMenu.selected().toArray( new StorageItem[0] );
			}

			@Override
			public void dragFinished( DragSourceEvent e )
			{
				DragData.setActive( null );
			}
		} );
	}

	// a null view is the active window's
	static void dropOn( Control control, ExplorerWindow window )
	{
		DropTarget target = new DropTarget( control, OPS | DND.DROP_DEFAULT );
		target.setTransfer( new Transfer[] { LocalItemTransfer.getInstance(), FileTransfer.getInstance(), TextTransfer.getInstance() } );
		target.addDropListener( new DropTargetAdapter()
		{
			// the user's wish: a move unless a modifier asks for a copy or a link
			int wish;

			@Override
			public void dragEnter( DropTargetEvent e )
			{
				dragOperationChanged( e );
			}

			@Override
			public void dragOperationChanged( DropTargetEvent e )
			{
				wish = e.detail == DND.DROP_DEFAULT ? DND.DROP_MOVE : e.detail;
				dragOver( e );
			}

			@Override
			public void dragOver( DropTargetEvent e )
			{
				ExplorerWindow view = window != null ? window : AppContext.getShell().getActiveWindow().getView();
				StorageItem on = on( e );
				ItemActions target = target( view, on );
				e.detail = operation( target, on, wish );
				e.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
				// what the drop would do, in the details line while dragging
				view.details.setText( new DropSupport( target ).getFeedbackText( e.detail ) );
			}

			@Override
			public void dragLeave( DropTargetEvent e )
			{
				(window != null ? window : AppContext.getShell().getActiveWindow().getView()).showDetails();
			}

			@Override
			public void drop( DropTargetEvent e )
			{
				ExplorerWindow view = window != null ? window : AppContext.getShell().getActiveWindow().getView();
				StorageItem on = on( e );
				ItemActions target = target( view, on );
				int op = operation( target, on, e.detail );
				if( op != DND.DROP_NONE )
					new DropSupport( target ).handleDrop( e.data, op == DND.DROP_MOVE ? TransferMode.MOVE : op == DND.DROP_LINK ? TransferMode.LINK : TransferMode.COPY );
				view.getOwnerWindow().refresh();
			}
		} );
	}

	static DragData drag( List<StorageItem> items )
	{
		DragItem[] drag = new DragItem[items.size()];
		for( int i = 0; i < drag.length; i++ )
			drag[i] = new DragItem( items.get( i ) );
		Identity owner = null;
		try
		{
			owner = items.get( 0 ).getOwnerIdentity();
		}
		catch( Exception e )
		{
			// the account's own items name no owner
		}
		return new DragData( owner, drag, OPS );
	}

	private static StorageItem on( DropTargetEvent e )
	{
		Object data = e.item instanceof Item && !e.item.isDisposed() ? e.item.getData() : null;
		return data instanceof TreeNode ? ((TreeNode) data).getFolder() : data instanceof StorageItem ? (StorageItem) data : null;
	}

	// a folder row takes the drop, else the shown folder
	static ItemActions target( ExplorerWindow view, StorageItem on )
	{
		ItemActions row = new WindowView( view ).actionsFor( on );
		return row != null ? row : view.getSelection().getOwnerFolder();
	}

	// The operation the drop may do: none onto a dragged item itself or into the folder it is in;
	// a wish that the target does not allow falls back to a copy when that is allowed.
	static int operation( ItemActions target, StorageItem on, int wish )
	{
		DropSupport support = new DropSupport( target );
		DragData drag = DragData.getActive();
		if( drag != null )
			for( DragItem i : drag.getItems() )
				if( i.getSource().equals( on ) || target.getSource().equals( i.getSource().getContainingFolder() ) )
					return DND.DROP_NONE;
		if( wish == DND.DROP_MOVE && support.canMove() )
			return DND.DROP_MOVE;
		if( wish == DND.DROP_LINK && support.isLinkable() )
			return DND.DROP_LINK;
		return support.canDrop() ? DND.DROP_COPY : DND.DROP_NONE;
	}
}
