package app.core;

// edits who may access a folder: a folder of the account's store keeps its access on its node
public class AclEditor
{
	static final Rights[] CHOICES = { Rights.PRIVATE, Rights.SHARED, Rights.PUBLIC };

	private final FolderItem folder;

	public AclEditor(FolderItem folder)
	{
		this.folder = folder;
	}

	public FolderItem getFolder()
	{
		return folder;
	}

	// only the account's own folders out of the bin keep an access of their own
	public boolean canEdit()
	{
		return folder instanceof FileItem && !(folder instanceof RecycleBinFolder) && folder.isWritable();
	}

	public void setRights(Rights rights)
	{
		folder.getNode().setAccess(rights);
		Workspace.active().save();
		folder.fireEvent(ItemEvent.SHARING_STATUS, null);
	}
}
