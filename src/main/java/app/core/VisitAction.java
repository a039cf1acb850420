/*
 * A queue store action that only holds an operation queue and a visitor.
 */
package app.core;

public class VisitAction implements QueueStore.Action
{
	final OperationQueue queue;
	final Visitor visitor;

	public VisitAction(OperationQueue queue, Visitor visitor)
	{
		this.queue = queue;
		this.visitor = visitor;
	}
}
