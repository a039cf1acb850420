package app.core;

// Loads the children of a folder in the background, and tells the folder's item when they are in.
class ActivateHandler implements Runnable
{
	private final FolderItem folder;
	private final Folder node;
	private final int total;

	ActivateHandler(FolderItem folder, Folder node, int total)
	{
		this.folder = folder;
		this.node = node;
		this.total = total;
	}

	@Override
	public void run()
	{
		node.load(node.currentContext());
		if (node.countEntries(true, null) != total)
			folder.getChildCallback().folderChanged(node);
	}
}
