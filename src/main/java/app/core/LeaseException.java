package app.core;

// no lease could be had
public class LeaseException extends RuntimeException
{
	public LeaseException(String message)
	{
		super(message);
	}
}
