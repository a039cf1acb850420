package app.core;

public class CursorException extends RuntimeException
{
	public CursorException(String message)
	{
		super(message);
	}
}
