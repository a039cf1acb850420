/*
 * A value type that pairs an optional store key (null when built from a key alone) with an entry's
 * key. Equality and hash use both, so the same key under two different stores gives two unequal
 * nodes.
 */
package app.core;

import java.util.Objects;

// Reference to a stored entry: the key of its store and its own key.
public class EntryNode
{
	private final Key context, key;

	public EntryNode(Key context, Key key)
	{
		this.context = context;
		this.key = key;
	}

	public EntryNode(Key key)
	{
		this(null, key);
	}

	public Key getParentKey() { return context; }
	public Key getKey() { return key; }
	public byte getElementType() { return key.getElementType(); }

	@Override
	public boolean equals(Object o)
	{
		// A null context matches only another null context, while the key is compared with its own
		// equals.
		return o instanceof EntryNode && Objects.equals(((EntryNode) o).context, context) && key.equals(((EntryNode) o).key);
	}

	@Override
	public int hashCode() { return Objects.hash(context, key); }

	@Override
	public String toString() { return context + "/" + key; }
}
