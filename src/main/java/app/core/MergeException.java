/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package app.core;

public class MergeException extends RuntimeException
{
	public MergeException(String message)
	{
		super(message);
	}
}
