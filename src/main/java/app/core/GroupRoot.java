package app.core;

// the root that a company's groups hang under
public class GroupRoot
{
	private final String name;

	public GroupRoot(String name)
	{
		this.name = name;
	}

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
