package app.core;

public class RemoveFromBinJob extends BaseTransaction
{
	public RemoveFromBinJob(RecycleBin bin, Folder parent, Key[] keys)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void runDirect()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void runWithDelay()
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
