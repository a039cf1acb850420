package app.core;

// Imports content into a folder as a new file.
public class ImportJob extends BaseTransaction
{
	public static ImportJob create(Session session, FileStore target, Long streamId, Cursor name, ContentSource content, ActionOptions options, boolean overwrite, boolean record) throws CopyException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public static ImportJob create(Session session, FileStore target, Long streamId, Cursor name, ContentSource content, ActionOptions options, int size, ContentType type, boolean overwrite, boolean record)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public Key getKey()
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
