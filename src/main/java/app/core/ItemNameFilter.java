package app.core;

// Finds the child node with a given name.
public class ItemNameFilter
{
	protected final ItemName name;

	public ItemNameFilter(ItemName name)
	{
		this.name = name;
	}

	public boolean matches(FileNode node)
	{
		return name.equals(node.getName());
	}
}
