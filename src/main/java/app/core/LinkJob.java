package app.core;

// Puts a link (element type 19) to the link's target into a folder.
public class LinkJob extends BaseTransaction
{
	private final Folder parent;
	private final LinkKey link;
	private final ItemName name;

	public LinkJob(Folder parent, LinkKey link, ItemName name)
	{
		super(null, new Key[] { parent.getKey() });
		this.parent = parent;
		this.link = link;
		this.name = name;
	}

	@Override
	protected void restore(RestoreSession session)
	{
		CreateJob.checkName(parent, name);
		Workspace.active().put(new FileKey(Diagnostics.services().generate((byte) 19), parent, name, 0, link.getTarget()));
	}
}
