package app.core;

// Moves external content into a folder, replacing the given file.
public class MoveJob extends BaseTransaction
{
	public static MoveJob create(Session session, FileStore target, Long streamId, FileKey source, boolean overwrite, ContentSource content, int lastAccess, ContentType type, boolean record, ActionOptions options)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
