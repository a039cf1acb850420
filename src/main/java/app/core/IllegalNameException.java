/*
 * A name exception that keeps the rejected name and also puts it in its message.
 */
package app.core;

public class IllegalNameException extends NameException
{
	private final String name;

	public IllegalNameException(String name)
	{
		super("illegal name: " + name);
		this.name = name;
	}

	public String getIllegalName()
	{
		return name;
	}
}
