package app.core;

public class NameConflictException extends Exception
{
	public NameConflictException(Cursor name)
	{
		super("Name taken: " + name);
	}
}
