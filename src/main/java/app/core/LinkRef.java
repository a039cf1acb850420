package app.core;

// Reference to a link held by a folder.
public class LinkRef extends ItemRef
{
	private final LinkKey link;

	public LinkRef(FolderItem folder, LinkKey link)
	{
		super(folder);
		this.link = link;
	}

	public LinkKey getLinkKey()
	{
		return link;
	}

	// a link held by a folder as it is; any other item as a link to its key under its name
	public static LinkKey[] toLinkKeys(ItemRef[] refs)
	{
		LinkKey[] out = new LinkKey[refs.length];
		for (int i = 0; i < refs.length; i++) {
			out[i] = refs[i] instanceof LinkRef ? ((LinkRef) refs[i]).link : new LinkKey(refs[i].asItem().getPath(), refs[i].getKey());
		}
		return out;
	}

	@Override
	public BaseItem asItem() throws ItemException
	{
		return (BaseItem) folder.wrapEntry(link.getTarget());
	}

	@Override
	public Key getKey()
	{
		return link.getTarget();
	}

	@Override
	public EntryNode getSource()
	{
		return new EntryNode(folder.getKey(), link.getTarget());
	}
}
