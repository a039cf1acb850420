package app.core;

// Tells a folder item that its node's children changed while loading.
public class ChildCallback
{
	private final Folder2 folder;

	public ChildCallback(Folder2 folder)
	{
		this.folder = folder;
	}

	public void folderChanged(Folder node)
	{
		folder.fireEvent(ItemEvent.GENERAL, node);
	}
}
