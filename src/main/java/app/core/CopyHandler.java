/*
 * Passes each chunk of a batch transfer to the target folder's copyChunk, using the session and
 * entry map fixed when the handler was made.
 */
package app.core;

import java.util.List;
import java.util.Map;

class CopyHandler implements BatchTransfer
{
	private final FolderItem target;
	private final Session session;
	private final Map entries;

	CopyHandler(FolderItem target, Session session, Map entries)
	{
		this.target = target;
		this.session = session;
		this.entries = entries;
	}

	@Override
	public BaseTransaction transfer(List nodes, ItemName[] names, boolean last) throws ItemException
	{
		return target.copyChunk(session, entries, names, nodes);
	}
}
