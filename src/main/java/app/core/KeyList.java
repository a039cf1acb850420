/*
 * add skips keys already present by equals, and addAll reports a change only if at least one key
 * was new.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;

// Ordered list of keys without repeats.
public class KeyList extends ArrayList<Key>
{
	@Override
	public boolean add(Key key)
	{
		return !contains(key) && super.add(key);
	}

	@Override
	public boolean addAll(Collection<? extends Key> keys)
	{
		boolean changed = false;
		for (Key k : keys)
			changed |= add(k);
		return changed;
	}
}
