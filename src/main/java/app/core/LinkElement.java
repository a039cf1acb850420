/*
 * Element subclass that only reports type number 3 from getType.
 */
package app.core;

public class LinkElement extends Element
{
	@Override
	public int getType()
	{
		return 3;
	}
}
