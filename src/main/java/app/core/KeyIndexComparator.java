package app.core;

import java.util.Comparator;

// Orders ChildRefs of a ChildrenNode by their first slot; a Long stands for a slot to find.
public class KeyIndexComparator implements Comparator<Object>
{
	public KeyIndexComparator(ChildrenNode owner)
	{
	}

	@Override
	public int compare(Object a, Object b)
	{
		return Long.compare(slot(a), slot(b));
	}

	private static long slot(Object o)
	{
		return o instanceof Long ? (Long) o : ((ChildRef) o).start();
	}
}
