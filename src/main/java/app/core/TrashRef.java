package app.core;

// Link to an entry in the bin.
public class TrashRef extends LinkRef
{
	public TrashRef(Folder2 folder, LinkKey link)
	{
		super(folder, link);
	}
}
