package app.core;

// which page a details dialog shows, and its help topic if any
public class PageInfo
{
	private final String page;
	private final String help;

	public PageInfo(String page, String help)
	{
		this.page = page;
		this.help = help;
	}

	public String getPage()
	{
		return page;
	}

	public String getHelp()
	{
		return help;
	}
}
