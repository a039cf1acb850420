/*
 * Holds a page's title and subtitle, both fixed when constructed and only read back afterwards.
 */
package app.core;

public class PageHeader
{
	private final String title;
	private final String subtitle;

	public PageHeader(String title, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}
}
