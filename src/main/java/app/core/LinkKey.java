package app.core;

// A named link to an entry of the store.
public class LinkKey
{
	private final ItemName name;
	private final Key target;

	public LinkKey(ItemName name, Key target)
	{
		this.name = name;
		this.target = target;
	}

	public ItemName getName()
	{
		return name;
	}

	public Key getTarget()
	{
		return target;
	}
}
