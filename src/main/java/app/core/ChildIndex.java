package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Keys with a small int each: the rights of a node (key -> right mode, negative forbids) or the
// flat child list of a folder.
public class ChildIndex
{
	private final LinkedHashMap<Key, Integer> map = new LinkedHashMap<>();

	public static ChildIndex read(ByteBuffer buf)
	{
		ChildIndex c = new ChildIndex();
		for (int n = buf.getInt(); n > 0; n--) {
			Key k = Key.read(buf);
			c.map.put(k, buf.getInt());
		}
		return c;
	}

	public synchronized void toBytes(ByteBuffer buf)
	{
		buf.putInt(map.size());
		for (Map.Entry<Key, Integer> e : map.entrySet()) {
			e.getKey().toBytes(buf);
			buf.putInt(e.getValue());
		}
	}

	public synchronized ChildIndex copy()
	{
		ChildIndex c = new ChildIndex();
		c.map.putAll(map);
		return c;
	}

	public Collection<Map.Entry<Key, Integer>> entries() { return map.entrySet(); }
	public Collection<Key> allKeys() { return map.keySet(); }
	public boolean hasKey(Key k) { return map.containsKey(k); }
	public int countOf(Key k) { return map.containsKey(k) ? 1 : 0; }
	public boolean permits(Key k) { return map.getOrDefault(k, -1) >= 0; }
	public boolean forbids(Key k) { return map.getOrDefault(k, 0) < 0; }
	public boolean hasRight(byte mode) { return map.containsValue((int) mode); }

	public synchronized Key keyFor(byte mode)
	{
		for (Map.Entry<Key, Integer> e : map.entrySet())
			if (e.getValue() == mode)
				return e.getKey();
		return null;
	}

	// With any set, true if some key has the type; otherwise if every key has it.
	public synchronized boolean containsType(boolean any, KeyType type)
	{
		for (Key k : map.keySet())
			if (k.hasType(type) == any)
				return any;
		return !any;
	}

	public synchronized void replace(Key from, Key to)
	{
		Integer v = map.remove(from);
		if (v != null)
			map.put(to, v);
	}

	// Returns how many of the keys were present.
	public synchronized int removeKey(Key... keys)
	{
		int n = 0;
		for (Key k : keys)
			if (map.remove(k) != null)
				n++;
		return n;
	}

	// Returns true if the key was not there before.
	public synchronized boolean setEntry(Key k, int value) { return map.put(k, value) == null; }

	public synchronized Collection<Key> listKeys(boolean withForbidden, byte[] types)
	{
		List<Key> r = new ArrayList<>();
		for (Map.Entry<Key, Integer> e : map.entrySet())
			if ((withForbidden || e.getValue() >= 0) && e.getKey().matches(types))
				r.add(e.getKey());
		return r;
	}

	public Collection<Key> listAll(byte[] types) { return listKeys(true, types); }

	// Keys of the same element type as like, or all keys when like is null.
	public Collection<Key> filterChildren(Filter f, boolean withForbidden, Key like)
	{
		List<Key> r = new ArrayList<>();
		for (Key k : listKeys(withForbidden, null))
			if ((like == null || k.getElementType() == like.getElementType()) && (f == null || f.accept(new ChildEntry(k, 0, false))))
				r.add(k);
		return r;
	}
}
