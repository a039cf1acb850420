package app.core;

// The derived state of a node, rebuilt by FileNode.buildState.
public final class NodeState
{
	private static final NodeState EMPTY = new NodeState();

	public static NodeState empty()
	{
		return EMPTY;
	}
}
