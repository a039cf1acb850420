/*
 * helpIcon makes a new icon for the help image on each call.
 */
package app.core;

public class Images
{
	public static Icon helpIcon()
	{
		return new UrlIcon("NEWSTYLE/help_16.png");
	}
}
