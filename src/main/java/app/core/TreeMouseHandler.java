package app.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

// a double click opens or closes a folder of the tree
class TreeMouseHandler extends MouseAdapter
{
	private final FoldersTreeView view;

	TreeMouseHandler(FoldersTreeView view)
	{
		this.view = view;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e)
	{
		TreeItem item = view.getTree().getItem(new Point(e.x, e.y));
		if (item != null)
			item.setExpanded(!item.getExpanded());
	}
}
