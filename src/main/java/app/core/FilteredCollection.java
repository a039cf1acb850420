/*
 * Filtering happens once, in the constructor. Accepted keys are copied into a list that backs
 * iteration and size, so later changes to the source collection are not seen.
 */
package app.core;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

// The keys of a folder's children that a filter accepts.
public class FilteredCollection extends AbstractCollection
{
	private final List keys = new ArrayList();

	public FilteredCollection(ItemFilter filter, FolderItem folder, Collection all)
	{
		for (Object k : all) {
			// Each element of the source must be a Key, or the cast throws ClassCastException.
			if (filter.accept(folder, (Key) k)) {
				keys.add(k);
			}
		}
	}

	@Override
	public Iterator iterator()
	{
		return keys.iterator();
	}

	@Override
	public int size()
	{
		return keys.size();
	}
}
