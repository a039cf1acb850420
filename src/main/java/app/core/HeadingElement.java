/*
 * A document element of type 2; IconTable's paths are indexed by this number.
 */
package app.core;

public class HeadingElement extends Element
{
	@Override
	public int getType()
	{
		return 2;
	}
}
