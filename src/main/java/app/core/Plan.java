package app.core;

// The names under which a restore or move puts its files into a folder. Entries go to the
// folder's tree when it has one, else to its index of children.
public class Plan
{
	// A free name is picked when the entry is put back, so the names planned at the start are
	// not kept.
	public static Plan create(ItemName[] names, Folder root)
	{
		return new Plan();
	}

	public static Plan create(ItemName[] names, Folder root, Key first)
	{
		return new Plan();
	}

	public ItemName uniqueName(Folder folder, ItemName name)
	{
		while (folder.findKey(name) != null)
			name = name.nextName();
		return name;
	}

	public void removeEntry(Folder folder, ChildrenNode tree, ItemName name, Key key)
	{
		if (tree != null)
			tree.removeChild(key, Folder.slotOf(name));
		else
			folder.getRights().removeKey(key);
	}

	public void addEntry(Folder folder, ChildrenNode tree, ItemName name, Key key)
	{
		if (tree != null)
			tree.addChild(key, Folder.slotOf(name));
		else
			folder.getRights().setEntry(key, 0);
		Workspace.active().node(key).setParent(folder);
	}
}
