package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A folder shown in the folders tree; it is the data of its tree item.
 */
public class TreeNode
{
	private final TreeItem item;
	private final StorageFolder folder;
	private final Section section;
	private boolean filled;

	TreeNode(TreeItem item, StorageFolder folder, Section section)
	{
		this.item = item;
		this.folder = folder;
		this.section = section;
		item.setData(this);
	}

	public TreeItem getTreeItem()
	{
		return item;
	}

	public StorageFolder getFolder()
	{
		return folder;
	}

	public Section getSection()
	{
		return section;
	}

	// what the node stands for: its folder's path, or its section
	public Object getIdentity()
	{
		return folder == null ? section : folder.getPathString(true);
	}

	// the node of the given subfolder, or null; the subfolders are read when first needed
	TreeNode child(StorageFolder sub)
	{
		if (!filled && folder != null)
		{
			sync();
			item.setExpanded(filled = true);
		}
		for (TreeItem ti : item.getItems())
			if (Comparisons.equals(((TreeNode)ti.getData()).folder, sub))
				return (TreeNode)ti.getData();
		return null;
	}

	// the subfolders read again: gone ones removed, new ones added
	private void sync()
	{
		try
		{
			List<StorageItem> subs = new ArrayList<>(Arrays.asList(folder.listChildren(false)));
			subs.removeIf(c -> !ExplorerWindow.isFolder(c));
			for (TreeItem ti : item.getItems())
			{
				int i = subs.indexOf(((TreeNode)ti.getData()).folder);
				if (i < 0)
					ti.dispose();
				else
					ti.setText(subs.remove(i).getDisplayName(false));
			}
			for (StorageItem c : subs)
			{
				TreeItem ti = new TreeItem(item, SWT.NONE);
				ti.setText(c.getDisplayName(false));
				new TreeNode(ti, (StorageFolder)c, section);
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	// the subfolders of every node listed so far read again
	void refresh()
	{
		if (filled)
			sync();
		for (TreeItem ti : item.getItems())
			((TreeNode)ti.getData()).refresh();
	}
}
