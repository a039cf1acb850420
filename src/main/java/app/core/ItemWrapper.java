/*
 * Wraps a folder entry and turns it into an item only when asked; when built from an item, it
 * starts resolved and has no folder.
 */
package app.core;

// Reference to an item entry of a folder.
public class ItemWrapper extends ItemRef
{
	private final EntryNode entry;
	private BaseItem item;

	public ItemWrapper(BaseItem item)
	{
		super(null);
		this.item = item;
		this.entry = item.getSource();
	}

	public ItemWrapper(FolderItem folder, EntryNode entry)
	{
		super(folder);
		this.entry = entry;
	}

	public ItemWrapper(FolderItem folder, Key key)
	{
		this(folder, new EntryNode(folder.getKey(), key));
	}

	@Override
	public synchronized BaseItem asItem() throws ItemException
	{
		// The first call wraps the entry's key through the folder and caches the item; the lock
		// lets only one call do the wrap.
		if (item == null) {
			item = (BaseItem) folder.wrapEntry(entry.getKey());
		}
		return item;
	}

	@Override
	public Key getKey()
	{
		return entry.getKey();
	}

	@Override
	public EntryNode getSource()
	{
		return entry;
	}

	@Override
	public FolderItem getParentFolder()
	{
		// Wrappers built from an item have no folder, so the item supplies the parent.
		return folder != null ? folder : item.getParentFolder();
	}
}
