package app.core;

// The item's runtime is locked. Unchecked: callers retry after AppContext.ensureControl.
public class ItemLockedException extends RuntimeException
{
	public ItemLockedException()
	{
	}
}
