package app.core;

// Runs a visitor on a node once the transaction reaches it.
public class VisitCallback implements Runnable
{
	private final FileNode node;
	private final NodeVisitor visitor;

	public VisitCallback(FileNode node, NodeVisitor visitor)
	{
		this.node = node;
		this.visitor = visitor;
	}

	@Override
	public void run()
	{
		visitor.visit(node);
	}
}
