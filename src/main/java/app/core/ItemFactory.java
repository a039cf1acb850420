package app.core;

// Makes the items that stand for nodes of the store.
public class ItemFactory
{
	public static final ItemFactory INSTANCE = new ItemFactory();

	private ItemFilter filter;

	public ItemFilter getFilter()
	{
		return filter;
	}

	public void setFilter(ItemFilter filter)
	{
		this.filter = filter;
	}

	public Object lookup(Key parent, Key key)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public BaseItem wrapNode(FileNode node)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public ItemHandle handle(Folder parent, Key key)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
