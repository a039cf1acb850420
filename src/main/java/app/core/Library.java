package app.core;

// a library folder (element type 1)
public abstract class Library extends FolderItem
{
	public Library(EntryNode node)
	{
		super(node);
	}
}
