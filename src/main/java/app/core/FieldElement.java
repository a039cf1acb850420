/*
 * An element whose type code is always 12.
 */
package app.core;

public class FieldElement extends Element
{
	@Override
	public int getType()
	{
		return 12;
	}
}
