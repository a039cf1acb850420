/*
 * Offers one static method, setTypeRegistry, which receives a TypeRegistry.
 */
package app.core;

public class Codecs
{
	public static void setTypeRegistry( TypeRegistry registry )
	{
	}
}
