/*
 * A queue store action that keeps the operation queue it is given.
 */
package app.core;

public class CreateRootAction implements QueueStore.Action
{
	final OperationQueue queue;

	public CreateRootAction(OperationQueue queue)
	{
		this.queue = queue;
	}
}
