package app.core;

// The names under which a restore puts its files back into a folder.
public class Plan
{
	private final Cursor[] names;
	private final Folder root;
	private final Key first;

	private Plan(Cursor[] names, Folder root, Key first)
	{
		this.names = names;
		this.root = root;
		this.first = first;
	}

	public static Plan create(Cursor[] names, Folder root)
	{
		return new Plan(names, root, null);
	}

	public static Plan create(Cursor[] names, Folder root, Key first)
	{
		return new Plan(names, root, first);
	}

	public Cursor uniqueName(Folder folder, Cursor name) { throw new UnsupportedOperationException("pending: store"); }
	public void removeEntry(Folder folder, ChildrenNode tree, Cursor name, Key key) { throw new UnsupportedOperationException("pending: store"); }
	public void addEntry(Folder folder, ChildrenNode tree, Cursor name, Key key) { throw new UnsupportedOperationException("pending: store"); }
}
