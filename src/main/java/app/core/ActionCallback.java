package app.core;

// Runs an action on a node inside a transaction.
public class ActionCallback implements Runnable
{
	private final FileNode node;
	private final NodeAction action;

	public ActionCallback(FileNode node, NodeAction action)
	{
		this.node = node;
		this.action = action;
	}

	@Override
	public void run()
	{
		action.apply(node);
	}
}
