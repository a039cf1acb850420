/*
 * A TreeSection of the user's own files, labelled by the FoldersTree.Saved key.
 */
package app.core;

import org.eclipse.swt.widgets.Tree;

public class SavedSection extends TreeSection
{
	public SavedSection(ViewContext context, ViewContext.Store store, Tree tree, int index, boolean expanded)
	{
		super(context, Section.MY_FILES, null, "FoldersTree.Saved", tree, index, expanded);
	}
}
