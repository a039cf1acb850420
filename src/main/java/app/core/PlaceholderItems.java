package app.core;

public class PlaceholderItems
{
	// the item shown for a placeholder entry (element type 20)
	public static ExplorerItem createPlaceholder()
	{
		return new SectionItem(Messages.getString("PlaceholderItems.name"), Section.MY_FILES)
		{
		};
	}
}
