package app.core;

/**
 * Contract for nodes that expose the Key they are stored under.
 */
public interface StoredNode
{
	Key getKey();
}
