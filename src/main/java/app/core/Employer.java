/*
 * Holds an employer's name and returns it exactly as given, null included.
 */
package app.core;

public class Employer
{
	private final String name;

	public Employer(String name)
	{
		this.name = name;
	}

	public String getNameString()
	{
		return name;
	}
}
