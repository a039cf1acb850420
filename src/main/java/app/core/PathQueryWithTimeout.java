package app.core;

// A name lookup; the local store answers at once, so the timeout goes unused.
public class PathQueryWithTimeout extends ItemNameFilter
{
	public PathQueryWithTimeout(ItemName name, long timeout)
	{
		super(name);
	}
}
