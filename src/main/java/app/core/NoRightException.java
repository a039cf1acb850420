/*
 * Checked exception that carries no message or cause of its own.
 */
package app.core;

public class NoRightException extends Exception
{
	public NoRightException()
	{
	}
}
