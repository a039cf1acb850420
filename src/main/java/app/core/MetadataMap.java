package app.core;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.HashMap;

// Named metadata items of a node, each with the time it was set.
public class MetadataMap
{
	private final HashMap<String, ApiItem> items = new HashMap<>();
	private final HashMap<String, Long> times = new HashMap<>();

	public void put(String name, ApiItem item, long time)
	{
		items.put(name, item);
		times.put(name, time);
	}

	public MetadataMap copy()
	{
		MetadataMap m = new MetadataMap();
		m.items.putAll(items);
		m.times.putAll(times);
		return m;
	}

	public static MetadataMap read(ByteBuffer buf) { throw new UnsupportedOperationException("pending: store"); }
	public void toBytes(ByteBuffer buf) { throw new UnsupportedOperationException("pending: store"); }
}
