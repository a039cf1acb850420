/*
 * Unchecked failure whose message names the name that is already in use.
 */
package app.core;

public class DuplicateNameException extends RuntimeException
{
	public DuplicateNameException(String name)
	{
		super("duplicate name: " + name);
	}
}
