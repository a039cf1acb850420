/*
 * Element subclass that only reports type number 10 from getType.
 */
package app.core;

public class LabelElement extends Element
{
	@Override
	public int getType()
	{
		return 10;
	}
}
