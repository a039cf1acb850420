package app.core;

// The account's root: the start page.
public class RootItem extends SectionItem
{
	public RootItem()
	{
		super( Account.getRoot().getName(), Section.MY_FILES );
	}

	@Override
	public String getUrl()
	{
		return "/";
	}

	@Override
	public ExplorerItem getParent()
	{
		return null;
	}

	// the start page lists the account's own files
	@Override
	public SourceNode getSource()
	{
		return Account.getRootFolder();
	}
}
