package app.core;

// Removes items from the recycle bin for good; a folder goes with all it holds.
public class RemoveFromBinJob extends BaseTransaction
{
	private final RecycleBin bin;
	private final Key[] keys;

	public RemoveFromBinJob(RecycleBin bin, Folder parent, Key[] keys)
	{
		super(null, new Key[] { bin.getKey() });
		this.bin = bin;
		this.keys = keys;
	}

	public void runDirect()
	{
		runSync();
	}

	// Each item leaves the bin in its own step.
	public void runWithDelay()
	{
		RestoreSession session = new RestoreSession();
		for (Key k : keys) {
			FileNode n = (FileNode) Workspace.active().node(k);
			if (n != null)
				purge(n, session);
			Diagnostics.getMonitor().getSampler().throttle(10);
		}
		Workspace.active().save();
	}

	@Override
	protected void restore(RestoreSession session)
	{
		for (Key k : keys) {
			FileNode n = (FileNode) Workspace.active().node(k);
			if (n != null)
				purge(n, session);
		}
	}

	// True if the key is an entry of the bin itself, not only inside a deleted folder.
	static boolean holds(RecycleBin bin, Key k, TxContext tx)
	{
		if (!bin.usesTree())
			return bin.getChildIndex().hasKey(k);
		return k.equals(bin.getTree(tx).lookupFirstKey(tx, Folder.slotOf(new ItemName(k.getId()))));
	}

	// A folder's children come back as bin entries when it leaves, and go next.
	private void purge(FileNode n, RestoreSession session)
	{
		if (holds(bin, n.getKey(), session))
			bin.removeFromBin(n, session, false);
		else
			bin.purgeEntry(n instanceof FileKey ? ((FileKey) n).getSize() : 0, session);
		if (n instanceof Folder)
			for (Object k : ((Folder) n).listEntries(true, null, null))
				purge((FileNode) Workspace.active().node((Key) k), session);
		Workspace.active().purge(n);
	}
}
