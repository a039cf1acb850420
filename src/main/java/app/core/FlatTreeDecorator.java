/*
 * Builds a bold copy of the tree's font. Each section item added is set to that font and expanded.
 * On dispose, the items are reset to the tree's default font before the bold font is released.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The flat layout: the sections are shown as open, bold headings.
 */
public class FlatTreeDecorator extends TreeDecorator
{
	private final Tree tree;
	private final Font bold;

	public FlatTreeDecorator(FoldersTreeView view, Tree tree)
	{
		this.tree = tree;
		FontData[] data = tree.getFont().getFontData();
		for (FontData d : data)
			d.setStyle(SWT.BOLD);
		bold = new Font(tree.getDisplay(), data);
	}

	@Override
	public void addItem(Tree tree, TreeSection section, int index)
	{
		TreeItem item = tree.getItem(index);
		item.setFont(bold);
		item.setExpanded(true);
	}

	@Override
	public void dispose()
	{
		// The fonts are cleared first so no item still refers to the font being disposed. A
		// disposed tree is skipped.
		if (!tree.isDisposed())
			for (TreeItem item : tree.getItems())
				item.setFont(null);
		bold.dispose();
	}
}
