package app.core;

// edits who may access a folder
public class AclEditor
{
	private final Folder2 folder;

	public AclEditor(Folder2 folder)
	{
		this.folder = folder;
	}

	public Folder2 getFolder()
	{
		return folder;
	}
}
