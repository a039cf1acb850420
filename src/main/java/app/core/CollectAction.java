/*
 * A QueueStore action that carries a queue, a key and a result list supplied by the caller, all
 * visible within the package.
 */
package app.core;

import java.util.LinkedList;

public class CollectAction implements QueueStore.Action
{
	final OperationQueue queue;
	final Key key;
	final LinkedList result;

	public CollectAction(OperationQueue queue, Key key, LinkedList result)
	{
		this.queue = queue;
		this.key = key;
		this.result = result;
	}
}
