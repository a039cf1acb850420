package app.core;

// A node that points at another one.
public interface LinkedNode
{
	Key getKey();
}
