/*
 * An unchecked exception built from no argument, a message, or a cause.
 */
package app.core;

public class RuntimeWrapper extends RuntimeException
{
	public RuntimeWrapper()
	{
	}

	public RuntimeWrapper(String message)
	{
		super(message);
	}

	public RuntimeWrapper(Throwable cause)
	{
		super(cause);
	}
}
