/*
 * Replaces a file's content by wrapping a MoveJob from the source onto the file; restoring
 * delegates to that move.
 */
package app.core;

// Replaces the content of a file.
public class ReplaceJob extends BaseTransaction
{
	public static ReplaceJob create(Session session, FileKey file, FileSource source)
	{
		return new ReplaceJob(new MoveJob(file, source));
	}

	private final MoveJob move;

	private ReplaceJob(MoveJob move)
	{
		this.move = move;
	}

	@Override
	protected void restore(RestoreSession session)
	{
		move.restore(session);
	}
}
