package app.core;

public class TransferJob extends BaseTransaction
{
	public TransferJob(Key source, Key sourceFile, Folder target, Cursor name)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
