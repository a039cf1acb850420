package app.core;

// A node handed to the item side, with the event it is reported for.
public class NodeHandle
{
	private final FileNode node;
	private final Folder parent;
	private final ItemEvent event;

	public NodeHandle(FileNode node, Folder parent, ItemEvent event)
	{
		this.node = node;
		this.parent = parent;
		this.event = event;
	}
}
