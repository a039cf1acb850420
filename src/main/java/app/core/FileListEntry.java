package app.core;

// a file shown as a row of a list
public class FileListEntry extends MenuEntry implements ItemEntry
{
	private final ExplorerContext context;
	private final ItemInfo info;

	public FileListEntry(ExplorerContext context, ItemInfo info)
	{
		this.context = context;
		this.info = info;
	}

	public ExplorerContext getContext()
	{
		return context;
	}

	public ItemInfo getInfo()
	{
		return info;
	}

	@Override
	public StorageItem getItem()
	{
		return info.getItem();
	}
}
