package app.core;

import org.eclipse.swt.widgets.Tree;

// takes items dropped on folders of the tree
class TreeDropTarget
{
	TreeDropTarget(Tree tree)
	{
		WindowDrop.dropOn(tree, null);
	}
}
