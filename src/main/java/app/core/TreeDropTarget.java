package app.core;

import org.eclipse.swt.widgets.Tree;

// takes items dropped on folders of the tree (drag and drop, J18)
class TreeDropTarget
{
	TreeDropTarget(Tree tree)
	{
		WindowDrop.dropOn(tree, null);
	}
}
