package app.core;

// The queue a QueueStore belongs to.
public class CacheOwner
{
	private final OperationQueue queue;

	public CacheOwner(OperationQueue queue)
	{
		this.queue = queue;
	}
}
