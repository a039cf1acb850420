package app.core;

// what is selected in a navigation pane: an item, or a folder of the tree
public class SelectionState
{
	public static final SelectionState NONE = new SelectionState(null, false, null);

	private final StorageItem item;
	private final TreeNode node;

	public SelectionState(StorageItem item, boolean single, TreeNode node)
	{
		this.item = item;
		this.node = node;
	}

	public StorageItem getItem()
	{
		return item;
	}

	public TreeNode getNode()
	{
		return node;
	}
}
