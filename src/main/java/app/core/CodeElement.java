/*
 * An Element subclass that reports element type 7 and adds nothing else.
 */
package app.core;

public class CodeElement extends Element
{
	@Override
	public int getType()
	{
		return 7;
	}
}
