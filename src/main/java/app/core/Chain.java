package app.core;

import java.util.Objects;

// Position of a transaction in the queue: its index and the key it targets.
public final class Chain
{
	public final Key key;
	private final long index;

	public Chain(Key key)
	{
		this(key, 0);
	}

	Chain(Key key, long index)
	{
		this.key = key;
		this.index = index;
	}

	long getIndex()
	{
		return index;
	}

	public Chain extend(Key next)
	{
		return new Chain(next, index + 1);
	}

	@Override
	public boolean equals(Object o) { return o instanceof Chain && ((Chain) o).index == index && ((Chain) o).key.equals(key); }
	@Override
	public int hashCode() { return Objects.hash(key, index); }
}
