/*
 * An Element whose type number is 6.
 */
package app.core;

public class QuoteElement extends Element
{
	@Override
	public int getType()
	{
		return 6;
	}
}
