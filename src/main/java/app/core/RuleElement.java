/*
 * An Element subtype whose getType always returns 8.
 */
package app.core;

public class RuleElement extends Element
{
	@Override
	public int getType()
	{
		return 8;
	}
}
