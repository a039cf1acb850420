/*
 * Moves the given nodes from source to target under the new names. It then moves each link in
 * source whose target matches one of the given links. The transaction's targets are the target
 * folder first, then the source. plan builds a Plan from the names and target, and restore builds
 * one itself if plan was not called. The same plan is passed for both plan arguments of move.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

// Moves nodes and links from one folder to another; a folder moves with all it holds.
public class BatchMoveJob extends BaseTransaction
{
	private final Folder source, target;
	private final FileNode[] nodes;
	private final LinkKey[] links;
	private final ItemName[] names;
	private Plan plan;

	public BatchMoveJob(Session session, Folder source, Folder target, FileNode[] nodes, LinkKey[] links, ItemName[] names, Key[] keys)
	{
		super(null, new Key[] { target.getKey(), source.getKey() });
		this.source = source;
		this.target = target;
		this.nodes = nodes;
		this.links = links;
		this.names = names;
	}

	public void plan()
	{
		plan = Plan.create(names, target);
	}

	// Folders move whole, so none is left to recurse into.
	public Map getMoveResults()
	{
		return Collections.emptyMap();
	}

	@Override
	protected void restore(RestoreSession session)
	{
		if (plan == null)
			plan();
		for (int i = 0; i < nodes.length; i++) {
			CreateJob.checkName(target, names[i]);
			nodes[i].move(plan, plan, source, null, target, null, nodes[i].getName(), names[i]);
		}
		// For each given link, every link entry of source is scanned again.
		for (LinkKey l : links)
			for (Object k : source.listEntries(true, Filter.LINK_ONLY)) {
				FileKey link = (FileKey) Workspace.active().node((Key) k);
				// Links match by the target they point at, not by key, so every source link to
				// that target moves.
				if (link.getTarget().equals(l.getTarget()))
					link.move(plan, plan, source, null, target, null, link.getName(), plan.uniqueName(target, link.getName()));
			}
	}
}
