package app.core;

// The time a transaction stamps its changes with, kept with the transaction's root key.
public class Clock
{
	private final Key root;
	private final long time;

	public Clock( Key root, long time )
	{
		this.root = root;
		this.time = time;
	}

	public Key getRoot()
	{
		return root;
	}

	public long getCurrentTime()
	{
		return time;
	}
}
