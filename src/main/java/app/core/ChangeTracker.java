package app.core;

// The store changes a trash or restore transaction makes, for undo and for the recycle bin.
public class ChangeTracker
{
	public RecycleBin getRecycleBin(Key deviceKey, RestoreSession session)
	{
		return Workspace.active().getBin();
	}
}
