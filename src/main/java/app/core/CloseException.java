package app.core;

// A transaction that changed nothing and is closed without effect.
public class CloseException extends ApplyException
{
	public CloseException()
	{
		super("Nothing to change");
	}
}
