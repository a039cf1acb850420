package app.core;

// State shared by a folder and its child tree.
public class Node
{
	public static Node create()
	{
		return new Node();
	}
}
