/*
 * An Element subclass that reports element type 9 and adds nothing else.
 */
package app.core;

public class BreakElement extends Element
{
	@Override
	public int getType()
	{
		return 9;
	}
}
