/*
 * Checked exception whose message names the item name that is already taken.
 */
package app.core;

public class NameConflictException extends Exception
{
	public NameConflictException(ItemName name)
	{
		super("Name taken: " + name);
	}
}
