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
		ItemInfo[] infos = new ItemInfo[refs.size()];
		for (int i = 0; i < infos.length; i++)
		{
			BaseItem item = ((ItemRef)refs.get(i)).asItem();
			infos[i] = new ItemInfo(ItemLink.of(item), ItemKind.FILES, item.getSize());
		}
		return infos;
	}
}
