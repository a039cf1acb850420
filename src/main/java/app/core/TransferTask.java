package app.core;

import java.util.ArrayList;
import java.util.List;

// Works out which nodes and links of a copy or move go where, and under which names. A name taken
// in the target is renamed, as "a (2).txt" for "a.txt".
public class TransferTask
{
	private final List nodes = new ArrayList(), cursors = new ArrayList(), keys = new ArrayList(), linkKeys = new ArrayList();
	private final FolderItem target;
	private final ItemName[] names;
	private final List items, links;

	public TransferTask(Session session, FolderItem target, ItemName[] names, List items, List links)
	{
		this.target = target;
		this.names = names;
		this.items = items;
		this.links = links;
	}

	public void execute() throws ItemException
	{
		for (int i = 0; i < items.size(); i++) {
			FileNode node = (FileNode) items.get(i);
			ItemName name = names != null ? names[i] : node.getName();
			while (target.getNode().findKey(name) != null || cursors.contains(name))
					name = name.nextName();
			nodes.add(node);
			cursors.add(name);
			keys.add(Diagnostics.services().generate(node.getNodeType()));
		}
		if (links != null)
			for (Object k : links)
				linkKeys.add(new LinkKey(null, (Key) k));
	}

	public List getNodes()
	{
		return nodes;
	}

	public List getCursors()
	{
		return cursors;
	}

	public List getKeys()
	{
		return keys;
	}

	public List getLinkKeys()
	{
		return linkKeys;
	}
}
