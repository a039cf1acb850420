/*
 * Sends one slice of a batch move to the target folder's moveChunk. The session, entries and
 * source folder are fixed when the handler is built and are reused for every slice.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MoveHandler implements BatchTransfer
{
	private final FolderItem target;
	private final Session session;
	private final Map entries;
	private final Folder source;
	private final List links;

	MoveHandler(FolderItem target, Session session, Map entries, Folder source, List links)
	{
		this.target = target;
		this.session = session;
		this.entries = entries;
		this.source = source;
		this.links = links;
	}

	// The links go with the last slice only.
	@Override
	public BaseTransaction transfer(List nodes, ItemName[] names, boolean last) throws ItemException
	{
		// Every slice before the last gets a new empty list rather than null.
		return target.moveChunk(session, entries, source, names, nodes, last ? links : new ArrayList());
	}
}
