package app.core;

import java.util.List;
import java.util.Map;

class CopyHandler implements BatchTransfer
{
	private final Folder2 target;
	private final Session session;
	private final Map entries;

	CopyHandler(Folder2 target, Session session, Map entries)
	{
		this.target = target;
		this.session = session;
		this.entries = entries;
	}

	@Override
	public BaseTransaction transfer(List nodes, Cursor[] names, boolean last) throws ItemException
	{
		return target.copyChunk(session, entries, names, nodes);
	}
}
