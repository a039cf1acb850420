/*
 * An unchecked exception that carries only a message about an item name.
 */
package app.core;

public class ItemNameException extends RuntimeException
{
	public ItemNameException(String message)
	{
		super(message);
	}
}
