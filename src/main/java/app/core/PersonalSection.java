/*
 * A tree section under MY_FILES for the given root folder, labelled by the "FoldersTree.Personal"
 * key.
 */
package app.core;

import org.eclipse.swt.widgets.Tree;

public class PersonalSection extends TreeSection
{
	public PersonalSection(ViewContext context, StorageFolder root, Tree tree, int index, boolean expanded)
	{
		super(context, Section.MY_FILES, root, "FoldersTree.Personal", tree, index, expanded);
	}
}
