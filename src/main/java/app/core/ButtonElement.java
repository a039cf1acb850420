/*
 * An Element subclass that reports element type 11 and adds nothing else.
 */
package app.core;

public class ButtonElement extends Element
{
	@Override
	public int getType()
	{
		return 11;
	}
}
