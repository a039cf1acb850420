package app.core;

// Tells a folder item that its node's children changed while loading.
public class ChildCallback
{
	private final FolderItem folder;

	public ChildCallback(FolderItem folder)
	{
		this.folder = folder;
	}

	public void folderChanged(Folder node)
	{
		folder.fireEvent(ItemEvent.GENERAL, node);
	}
}
