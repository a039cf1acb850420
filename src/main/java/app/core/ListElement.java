/*
 * Element subclass that only reports type number 4 from getType.
 */
package app.core;

public class ListElement extends Element
{
	@Override
	public int getType()
	{
		return 4;
	}
}
