package app.core;

// Reference to a link held by a folder.
public class LinkRef extends ItemRef
{
	private final LinkKey link;

	public LinkRef(Folder2 folder, LinkKey link)
	{
		super(folder);
		this.link = link;
	}

	public LinkKey getLinkKey()
	{
		return link;
	}

	public static LinkKey[] toLinkKeys(ItemRef[] refs)
	{
		LinkRef[] links = asLinks(refs);
		LinkKey[] out = new LinkKey[links.length];
		for (int i = 0; i < links.length; i++) {
			out[i] = links[i].link;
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
