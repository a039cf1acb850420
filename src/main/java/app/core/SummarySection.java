/*
 * Tree section filed under Section.MY_NEWS, whose label comes from the FoldersTree.Summary key.
 */
package app.core;

import org.eclipse.swt.widgets.Tree;

public class SummarySection extends TreeSection
{
	public SummarySection(ViewContext context, ViewContext.Store store, Tree tree, int index, boolean expanded)
	{
		super(context, Section.MY_NEWS, null, "FoldersTree.Summary", tree, index, expanded);
	}
}
