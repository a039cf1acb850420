/*
 * Each call returns a new UrlIcon for one of two page images.
 */
package app.core;

public class PageIcons
{
	public static Icon primary()
	{
		return new UrlIcon("NEWSTYLE/page_86.png");
	}

	public static Icon secondary()
	{
		return new UrlIcon("NEWSTYLE/page_16.png");
	}
}
