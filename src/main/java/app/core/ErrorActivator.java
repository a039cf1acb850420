package app.core;

// Tells the listeners of a folder that its node could not be read.
class ErrorActivator implements Runnable
{
	private final FolderItem folder;

	ErrorActivator(FolderItem folder)
	{
		this.folder = folder;
	}

	@Override
	public void run()
	{
		BaseItem.log.warn("could not load {}", folder);
		folder.fireEvent(ItemEvent.GENERAL, this);
	}
}
