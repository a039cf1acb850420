/*
 * A tree section under MY_FILES whose root is a link to the kernel's trash.
 */
package app.core;

import org.eclipse.swt.widgets.Tree;

public class RecycleSection extends TreeSection
{
	public RecycleSection(ViewContext context, ViewContext.Store store, Tree tree, int index, boolean expanded)
	{
		super(context, Section.MY_FILES, ItemLink.of(Kernel.getInstance().getTrash()), "FoldersTree.Recycle", tree, index, expanded);
	}
}
