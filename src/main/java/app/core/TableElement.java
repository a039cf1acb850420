/*
 * Element subtype whose getType always reports the fixed code 5.
 */
package app.core;

public class TableElement extends Element
{
	@Override
	public int getType()
	{
		return 5;
	}
}
