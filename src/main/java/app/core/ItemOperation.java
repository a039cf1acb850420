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

	public boolean hasPendingChange() { throw new UnsupportedOperationException("pending: store"); }

	@Override
	public void afterRestore(Key deviceKey, RestoreSession session) { throw new UnsupportedOperationException("pending: store"); }
}
