package app.core;

public class DeletedParentException extends Exception
{
	public DeletedParentException(Key parent)
	{
		super("Parent " + parent + " is deleted");
	}
}
