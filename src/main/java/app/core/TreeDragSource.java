/*
 * Makes the tree a drag source for its single selected folder and registers the drag with DragData
 * for as long as it runs.
 */
package app.core;

import java.util.List;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

// lets the selected folder be dragged out of the tree
class TreeDragSource
{
	TreeDragSource(Tree tree)
	{
		DragSource source = new DragSource(tree, WindowDrop.OPS);
		source.setTransfer(LocalItemTransfer.getInstance());
		source.addDragListener(new DragSourceAdapter()
		{
			@Override
			public void dragStart(DragSourceEvent e)
			{
				// A drag starts only when exactly one node that has a folder is selected; a
				// section, a non-node item or a multiple selection gives null and cancels it.
				e.doit = folder(tree) != null;
				if (e.doit)
					DragData.setActive(WindowDrop.drag(List.of(folder(tree))));
			}

			@Override
			public void dragSetData(DragSourceEvent e)
			{
				e.data = new StorageItem[] { folder(tree) };
			}

			@Override
			public void dragFinished(DragSourceEvent e)
			{
				DragData.setActive(null);
			}
		});
	}

	// the folder of the one selected node; a section has none
	static StorageFolder folder(Tree tree)
	{
		TreeItem[] selection = tree.getSelection();
		Object node = selection.length == 1 ? selection[0].getData() : null;
		return node instanceof TreeNode ? ((TreeNode) node).getFolder() : null;
	}
}
