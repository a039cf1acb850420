/*
 * Tree section filed under Section.MY_CONTACTS, whose label comes from the FoldersTree.Shared key.
 */
package app.core;

import org.eclipse.swt.widgets.Tree;

public class SharedSection extends TreeSection
{
	public SharedSection(ViewContext context, ViewContext.Store store, Tree tree, int index, boolean expanded)
	{
		super(context, Section.MY_CONTACTS, null, "FoldersTree.Shared", tree, index, expanded);
	}
}
