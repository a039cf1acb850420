package app.core;

public class BatchCopyJob extends BaseTransaction
{
	public BatchCopyJob(Session session, Folder target, Cursor[] names, Key[] keys, FileNode[] nodes)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void plan()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	// Source folder key to the key of its copy.
	public java.util.Map getResults()
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
