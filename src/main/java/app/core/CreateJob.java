package app.core;

public class CreateJob extends BaseTransaction
{
	public CreateJob(Key deviceKey, Folder parent, Cursor name, long timeout10ths, long flags)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public Key getKey()
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
