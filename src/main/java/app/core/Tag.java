package app.core;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

// A user tag on a node.
public final class Tag
{
	private final String name;

	public Tag(String name)
	{
		this.name = name;
	}

	// Tags of a followed by those of b that a lacks; either may be null.
	public static Tag[] merge(Tag[] a, Tag[] b)
	{
		if (a == null || b == null)
			return a == null ? b : a;
		Set<Tag> all = new LinkedHashSet<>(Arrays.asList(a));
		all.addAll(Arrays.asList(b));
		return all.toArray(new Tag[0]);
	}

	public static Tag read(ByteBuffer buf)
	{
		return new Tag(FieldReader.readString(buf));
	}

	public void toBytes(ByteBuffer buf)
	{
		FieldReader.writeString(name, buf);
	}

	@Override
	public boolean equals(Object o) { return o instanceof Tag && ((Tag) o).name.equals(name); }
	@Override
	public int hashCode() { return name.hashCode(); }
	@Override
	public String toString() { return name; }
}
