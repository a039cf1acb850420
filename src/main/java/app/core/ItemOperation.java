package app.core;

// The part of a trash or restore transaction about one item.
public class ItemOperation implements PostRestoreHook
{
	private final TrashRestoreTransaction owner;
	private final Key key;
	private final boolean trash;

	public ItemOperation(TrashRestoreTransaction owner, Key key, boolean trash)
	{
		this.owner = owner;
		this.key = key;
		this.trash = trash;
	}

	// True while the item is not yet in the state the transaction asks for.
	public boolean hasPendingChange()
	{
		ItemSource n = Workspace.active().node(key);
		return n != null && n.isDeleted() != trash;
	}

	@Override
	public void afterRestore(Key deviceKey, RestoreSession session)
	{
		Diagnostics.instance().history().record(Workspace.active().node(key), owner, trash ? ItemEvent.ABOUT_TO_BE_DELETED : ItemEvent.RESTORED);
	}
}
