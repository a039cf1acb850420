/*
 * A document element of type 1; IconTable's paths are indexed by this number.
 */
package app.core;

public class ImageElement extends Element
{
	@Override
	public int getType()
	{
		return 1;
	}
}
