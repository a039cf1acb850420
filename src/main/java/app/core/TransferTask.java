package app.core;

import java.util.ArrayList;
import java.util.List;

// Works out which nodes and links of a copy or move go where, and under which names.
public class TransferTask
{
	private final List nodes = new ArrayList(), cursors = new ArrayList(), keys = new ArrayList(), linkKeys = new ArrayList();

	public TransferTask(Session session, Folder2 target, Cursor[] names, List items, List links)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void execute() throws ItemException
	{
		throw new UnsupportedOperationException("pending: store");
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
