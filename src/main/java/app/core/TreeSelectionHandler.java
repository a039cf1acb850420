/*
 * Passes a selected tree node to the view, first marking it selected and then announcing it; items
 * whose data is not a TreeNode are ignored.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// tells the view which folder was selected
class TreeSelectionHandler extends SelectionAdapter
{
	private final FoldersTreeView view;

	TreeSelectionHandler(FoldersTreeView view)
	{
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		if (e.item != null && e.item.getData() instanceof TreeNode)
		{
			TreeNode node = (TreeNode)e.item.getData();
			view.select(node);
			view.onNodeSelected(node);
		}
	}
}
