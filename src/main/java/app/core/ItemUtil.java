package app.core;

import java.util.List;

public final class ItemUtil
{
	private ItemUtil()
	{
	}

	// Infos of the given item references, for the explorer's lists.
	public static ItemInfo[] toInfos(List refs)
	{
		throw new UnsupportedOperationException("pending: explorer");
	}
}
