package app.core;

// Replaces the content of a file.
public class ReplaceJob extends BaseTransaction
{
	public static ReplaceJob create(Session session, FileKey file, FileSource source)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
