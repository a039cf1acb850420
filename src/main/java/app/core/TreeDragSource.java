package app.core;

import org.eclipse.swt.widgets.Tree;

// lets folders be dragged out of the tree
class TreeDragSource
{
	TreeDragSource(Tree tree)
	{
		throw new UnsupportedOperationException("pending: explorer");
	}
}
