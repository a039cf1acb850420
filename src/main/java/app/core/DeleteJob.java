/*
 * On restore, purges each keyed node from the active workspace, first taking it out of the bin
 * when RemoveFromBinJob.holds reports it there. It then purges the target of each link whose name
 * the parent still resolves; keys or names that no longer resolve are skipped.
 */
package app.core;

// Deletes items and links of a folder for good, without the recycle bin.
public class DeleteJob extends BaseTransaction
{
	private final Folder parent;
	private final Key[] keys;
	private final LinkKey[] links;

	public DeleteJob(Folder parent, Key[] keys, LinkKey[] links)
	{
		super(null, new Key[] { parent.getKey() });
		this.parent = parent;
		this.keys = keys;
		this.links = links;
	}

	@Override
	protected void restore(RestoreSession session)
	{
		Workspace ws = Workspace.active();
		for (Key k : keys) {
			FileNode n = (FileNode) ws.node(k);
			if (n != null && RemoveFromBinJob.holds(ws.getBin(), k, session))
				ws.getBin().removeFromBin(n, session, false);
			if (n != null)
				ws.purge(n);
		}
		for (LinkKey l : links) {
			Key k = parent.findKey(l.getName());
			if (k != null)
				ws.purge((FileNode) ws.node(k));
		}
	}
}
