/*
 * A store exception whose message names the deleted parent's key.
 */
package app.core;

public class DeletedParentException extends StoreException
{
	public DeletedParentException(Key parent)
	{
		super("Parent " + parent + " is deleted");
	}
}
