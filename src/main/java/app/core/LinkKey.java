package app.core;

// A named link to an entry of the store.
public class LinkKey
{
	private final Cursor name;
	private final Key target;

	public LinkKey(Cursor name, Key target)
	{
		this.name = name;
		this.target = target;
	}

	public Cursor getName()
	{
		return name;
	}

	public Key getTarget()
	{
		return target;
	}
}
