package app.core;

// a library folder (element type 1)
public abstract class Library extends Folder2
{
	public Library(EntryNode node)
	{
		super(node);
	}
}
