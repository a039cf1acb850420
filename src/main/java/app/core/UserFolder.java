package app.core;

// the root folder of a user (element type 11)
public abstract class UserFolder extends FolderItem
{
	public UserFolder(EntryNode node)
	{
		super(node);
	}
}
