package app.core;

/**
 * Hears item events split by the kind of item they come from.
 */
public interface ItemChangeListener extends ItemListener
{
	void onEvent(StorageItem item, ItemEvent type, Object args);

	void onEvent(FolderItem folder, ItemEvent type, Object args);

	void onEvent(BaseItem item, ItemEvent type, Object args);

	default void onItemEvent(ItemHandle source, ItemEvent type, Object args)
	{
		if (source instanceof StorageItem)
			onEvent((StorageItem)source, type, args);
		else if (source instanceof FolderItem)
			onEvent((FolderItem)source, type, args);
		else if (source instanceof BaseItem)
			onEvent((BaseItem)source, type, args);
	}
}
