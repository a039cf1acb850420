package app.core;

// the root folder of a user (element type 11)
public abstract class UserFolder extends Folder2
{
	public UserFolder(EntryNode node)
	{
		super(node);
	}
}
