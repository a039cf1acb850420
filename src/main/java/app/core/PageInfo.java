package app.core;

// which page a details dialog shows, and its help topic if any
public class PageInfo
{
	private final String page;

	public PageInfo(String page, String help)
	{
		this.page = page;
	}

	public String getPage()
	{
		return page;
	}
}
