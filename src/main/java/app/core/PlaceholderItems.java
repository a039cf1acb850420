package app.core;

public class PlaceholderItems
{
	// the item shown for a placeholder entry (element type 20)
	public static ExplorerItem createPlaceholder()
	{
		throw new UnsupportedOperationException("pending: explorer");
	}
}
