package app.core;

/**
 * One child as listed in the explorer: the item, its kind and its size.
 */
public class ItemInfo
{
	private final StorageItem item;
	private final ItemKind kind;
	private final long size;

	public ItemInfo(StorageItem item, ItemKind kind, long size)
	{
		this.item = item;
		this.kind = kind;
		this.size = size;
	}

	public StorageItem getItem()
	{
		return item;
	}

	public ItemKind getKind()
	{
		return kind;
	}

	public long size()
	{
		return size;
	}
}
