/*
 * Gives the constant name "default" for the default page.
 */
package app.core;

public class Pages
{
	public static String defaultPage()
	{
		return "default";
	}
}
