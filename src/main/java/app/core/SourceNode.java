package app.core;

/**
 * What an explorer item shows: a node that lists its children and can be refreshed.
 */
public interface SourceNode
{
	void refresh();

	ItemInfo[] listChildInfos(boolean folders) throws UnsupportedException, ItemException, ItemLockedException;

	// plain folders have no special kind
	default RootKind getStorage()
	{
		return null;
	}
}
