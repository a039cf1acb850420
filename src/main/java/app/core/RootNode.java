package app.core;

// the group root of a company element
public class RootNode extends GroupRoot
{
	public RootNode(String name)
	{
		super(name);
	}
}
