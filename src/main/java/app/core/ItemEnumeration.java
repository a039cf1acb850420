/*
 * Walks a list of item references one at a time, casting each element to ItemRef as it is read.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

public class ItemEnumeration
{
	private final Iterator it;

	public ItemEnumeration(List refs)
	{
		it = refs.iterator();
	}

	public boolean hasMoreElements()
	{
		return it.hasNext();
	}

	public ItemRef nextItem()
	{
		return (ItemRef) it.next();
	}
}
