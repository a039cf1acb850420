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

	// The device's metadata items carry no fields of their own; each is kept by name and time.
	public static MetadataMap read(ByteBuffer buf)
	{
		MetadataMap m = new MetadataMap();
		for (int n = buf.getInt(); n > 0; n--)
			m.put(FieldReader.readString(buf), new ApiItem(), buf.getLong());
		return m;
	}

	public void toBytes(ByteBuffer buf)
	{
		buf.putInt(items.size());
		for (String name : items.keySet()) {
			FieldReader.writeString(name, buf);
			buf.putLong(times.get(name));
		}
	}
}
