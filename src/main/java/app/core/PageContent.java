package app.core;

// the body of a page and its two icons
public class PageContent
{
	private final Icon primary;
	private final Icon secondary;

	public PageContent()
	{
		this(PageIcons.primary(), PageIcons.secondary());
	}

	public PageContent(Icon primary, Icon secondary)
	{
		this.primary = primary;
		this.secondary = secondary;
	}

	public Icon getPrimaryIcon()
	{
		return primary;
	}

	public Icon getSecondaryIcon()
	{
		return secondary;
	}
}
