/*
 * Collects distinct keys in the order they were first added and returns them as an array.
 */
package app.core;

import java.util.LinkedHashSet;
import java.util.Set;

public class KeyCollector
{
	private final Set<Key> keys = new LinkedHashSet<>();

	public void add(Key key)
	{
		keys.add(key);
	}

	public Key[] toArray()
	{
		return keys.toArray(new Key[0]);
	}
}
