/*
 * Pairs a member's key with its name; equals and hashCode use only the key, so differing names
 * never make two members unequal.
 */
package app.core;

// a member as a group lists it
public class Member
{
	private final Key key;
	private final String name;

	public Member(Key key, String name)
	{
		this.key = key;
		this.name = name;
	}

	public Key getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Member && key.equals(((Member)o).key);
	}

	@Override
	public int hashCode()
	{
		return key.hashCode();
	}
}
