/*
 * A page header built from a title and a subtitle, both passed unchanged to PageHeader.
 */
package app.core;

public class HeaderInfo extends PageHeader
{
	public HeaderInfo(String title, String subtitle)
	{
		super(title, subtitle);
	}
}
