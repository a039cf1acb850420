package app.core;

// Where a node read from another device came from.
public enum NodeOrigin
{
	LOCAL, REMOTE
}
