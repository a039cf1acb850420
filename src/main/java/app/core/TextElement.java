/*
 * An element whose type code is always 0.
 */
package app.core;

public class TextElement extends Element
{
	@Override
	public int getType()
	{
		return 0;
	}
}
