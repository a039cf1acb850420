/*
 * Pairs an owner key and a target key with an optional event. equals and hashCode use only the two
 * keys, so two refs that differ only in their event count as equal.
 */
package app.core;

import java.util.Objects;

// Reference from one node to another, with the event that made it.
public class NodeRef
{
	private final Key owner, target;
	private final ItemEvent event;

	public NodeRef(Key owner, Key target)
	{
		this(owner, target, null);
	}

	public NodeRef(ItemSource owner, ItemSource target, ItemEvent event)
	{
		// A null owner gives a null owner key, but the target must not be null.
		this(owner == null ? null : owner.getKey(), target.getKey(), event);
	}

	private NodeRef(Key owner, Key target, ItemEvent event)
	{
		this.owner = owner;
		this.target = target;
		this.event = event;
	}

	public Key getTarget() { return target; }

	@Override
	public boolean equals(Object o)
	{
		return o instanceof NodeRef && Objects.equals(((NodeRef) o).owner, owner) && Objects.equals(((NodeRef) o).target, target);
	}

	@Override
	public int hashCode() { return Objects.hash(owner, target); }
}
