package app.core;

// A name lookup that waits at most timeout ms for the folder to load.
public class PathQueryWithTimeout extends CursorFilter
{
	private final long timeout;

	public PathQueryWithTimeout(Cursor name, long timeout)
	{
		super(name);
		this.timeout = timeout;
	}

	public long getTimeout()
	{
		return timeout;
	}
}
