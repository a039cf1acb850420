package app.core;

import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A top-level entry of the folders tree. Sections without a folder show their title.
 */
public abstract class TreeSection
{
	protected final ViewContext context;
	private final TreeNode root;
	private final String titleKey;

	protected TreeSection(ViewContext context, Section section, StorageFolder folder, String titleKey, Tree tree, int index, boolean expanded)
	{
		this.context = context;
		this.titleKey = titleKey;
		root = new TreeNode(new TreeItem(tree, SWT.NONE, index), folder, section);
		update();
		root.getTreeItem().setExpanded(expanded);
	}

	public StorageFolder getFolder()
	{
		return root.getFolder();
	}

	public Section getSection()
	{
		return root.getSection();
	}

	// opens the path downwards from this section's folder; what was found is popped off the path
	public TreeNode expand(Stack path)
	{
		TreeNode node = root;
		while (!path.isEmpty())
		{
			TreeNode child = node.child((StorageFolder)path.peek());
			if (child == null)
				break;
			path.pop();
			node = child;
		}
		return node;
	}

	public void update()
	{
		StorageFolder folder = getFolder();
		root.getTreeItem().setText(folder == null ? Messages.getString(titleKey) : folder.getDisplayName(false));
		root.refresh();
	}
}
