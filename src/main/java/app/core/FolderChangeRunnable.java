package app.core;

// binds the section again when the selected item has moved to another folder
class FolderChangeRunnable implements Runnable
{
	private final NameFacade section;

	FolderChangeRunnable(NameFacade section)
	{
		this.section = section;
	}

	@Override
	public void run()
	{
		section.setSource(section.owner, section.item);
	}
}
