package app.core;

// the body of a page
public class PageContent
{
	public PageContent()
	{
	}

	public PageContent(Icon primary, Icon secondary)
	{
	}
}
