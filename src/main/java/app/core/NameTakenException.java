/*
 * Unchecked name error that keeps the taken name, so getConflictingName can return it to callers.
 */
package app.core;

public class NameTakenException extends NameException
{
	private final String name;

	public NameTakenException(String name)
	{
		super("name taken: " + name);
		this.name = name;
	}

	public String getConflictingName()
	{
		return name;
	}
}
