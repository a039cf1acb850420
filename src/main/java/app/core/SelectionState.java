package app.core;

// what is selected in a navigation pane: an item, or a folder of the tree
public class SelectionState
{
	public static final SelectionState NONE = new SelectionState(null, false, null);

	private final StorageItem item;
	private final boolean single;
	private final TreeNode node;

	public SelectionState(StorageItem item, boolean single, TreeNode node)
	{
		this.item = item;
		this.single = single;
		this.node = node;
	}

	public StorageItem getItem()
	{
		return item;
	}

	public boolean isSingle()
	{
		return single;
	}

	public TreeNode getNode()
	{
		return node;
	}
}
