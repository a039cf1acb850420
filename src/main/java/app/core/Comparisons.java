package app.core;

import java.util.Objects;

public class Comparisons
{
	// Items of the store are wrapped anew at each lookup, so they are compared by kind and path.
	public static boolean equals(Object a, Object b)
	{
		if (a instanceof StorageItem && b instanceof StorageItem && a.getClass() == b.getClass())
			return ((StorageItem)a).getPathString(true).equals(((StorageItem)b).getPathString(true));
		if (a instanceof BaseItem && b instanceof BaseItem && a.getClass() == b.getClass())
			return ((BaseItem)a).getPathString(true).equals(((BaseItem)b).getPathString(true));
		return Objects.equals(a, b);
	}
}
