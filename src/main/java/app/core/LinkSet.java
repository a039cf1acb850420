package app.core;

// The links a folder holds: its own links and the links of its children.
public class LinkSet
{
	private final LinkKey[] keys;
	private final ChildLink[] childLinks;

	public LinkSet(LinkKey[] keys, ChildLink[] childLinks)
	{
		this.keys = keys;
		this.childLinks = childLinks;
	}

	public LinkKey[] getKeys()
	{
		return keys;
	}

	public ChildLink[] getChildLinks()
	{
		return childLinks;
	}
}
