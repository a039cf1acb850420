package app.core;

// State shared by a folder and its child tree; it records when the tree was attached.
public class Node
{
	private final long created = System.currentTimeMillis();

	public static Node create()
	{
		return new Node();
	}

	public long getCreated() { return created; }
}
