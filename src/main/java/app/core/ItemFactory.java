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
		return handle((Folder) Workspace.active().node(parent), key);
	}

	public BaseItem wrapNode(FileNode node)
	{
		return (BaseItem) handle(node.getOwnerNode(), node.getKey());
	}

	// The bin, a folder or a file item, by the element type of the key.
	public ItemHandle handle(Folder parent, Key key)
	{
		EntryNode entry = new EntryNode(parent == null ? null : parent.getKey(), key);
		if (Directory.node(key) != null)
			return Directory.item(entry);
		if (key.getElementType() == 27)
			return new RecycleBinFolder(entry);
		if (key.isFolder())
			return new FileItem(entry);
		return new StoreFile(entry);
	}
}
