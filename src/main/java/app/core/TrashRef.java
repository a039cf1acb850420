package app.core;

// Link to an entry in the bin.
public class TrashRef extends LinkRef
{
	public TrashRef(FolderItem folder, LinkKey link)
	{
		super(folder, link);
	}
}
