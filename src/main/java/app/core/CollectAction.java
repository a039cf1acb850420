package app.core;

public class CollectAction implements QueueStore.Action
{
	final OperationQueue queue;
	final Key key;
	final java.util.LinkedList result;

	public CollectAction(OperationQueue queue, Key key, java.util.LinkedList result)
	{
		this.queue = queue;
		this.key = key;
		this.result = result;
	}
}
