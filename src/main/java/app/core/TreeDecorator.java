package app.core;

import org.eclipse.swt.widgets.Tree;

// changes how the sections of the folders tree look
public abstract class TreeDecorator
{
	public abstract void addItem(Tree tree, TreeSection section, int index);

	public abstract void dispose();
}
