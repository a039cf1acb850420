/*
 * Keeps the trimmed input, rejecting an empty result unless allowEmpty and any ISO control
 * character or character found in ILLEGAL.
 */
package app.core;

// a validated group name
public class GroupName implements GroupSpec
{
	private static final String ILLEGAL = "\\/:*?\"<>|";
	private final String name;

	public GroupName(String name, boolean allowEmpty) throws InvalidNameException
	{
		// So "  a " is kept as "a", and an all-blank input counts as empty.
		String n = name.trim();
		if (n.isEmpty() && !allowEmpty)
			throw new InvalidNameException(name);
		for (char c : n.toCharArray())
			if (ILLEGAL.indexOf(c) >= 0 || Character.isISOControl(c))
				throw new InvalidNameException(name);
		this.name = n;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
