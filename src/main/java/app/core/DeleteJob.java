package app.core;

public class DeleteJob extends BaseTransaction
{
	public DeleteJob(Folder parent, Key[] keys, LinkKey[] links)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
