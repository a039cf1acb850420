package app.core;

import org.eclipse.swt.widgets.Tree;

// lets folders be dragged out of the tree (drag and drop, J18)
class TreeDragSource
{
	TreeDragSource(Tree tree)
	{
		WindowDrop.dragFrom(tree);
	}
}
