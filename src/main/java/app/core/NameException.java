/*
 * Unchecked exception for a name problem, carrying only its message.
 */
package app.core;

public class NameException extends RuntimeException
{
	public NameException(String message)
	{
		super(message);
	}
}
