package app.core;

// A link held by a child of a folder.
public class ChildLink
{
	private final LinkKey link;

	public ChildLink(LinkKey link)
	{
		this.link = link;
	}

	public LinkKey getLinkKey()
	{
		return link;
	}
}
