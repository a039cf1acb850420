package app.core;

public class BatchMoveJob extends BaseTransaction
{
	public BatchMoveJob(Session session, FileStore source, FileStore target, FileNode[] nodes, LinkKey[] links, Cursor[] names, Key[] keys)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void plan()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	// Source folder key to the key of the moved folder.
	public java.util.Map getMoveResults()
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
