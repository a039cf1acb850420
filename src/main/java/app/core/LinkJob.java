package app.core;

public class LinkJob extends BaseTransaction
{
	public LinkJob(Folder parent, LinkKey link, Cursor name)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
