package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// The restrictions of a node in the order they were added; the latest one decides.
public class RestrictionSet extends Serializer
{
	private final List<Restriction> list = new ArrayList<>();

	public RestrictionSet() {}

	public RestrictionSet(Restriction first)
	{
		list.add(first);
	}

	public void add(Restriction r) { list.add(r); }
	public boolean isEmpty() { return list.isEmpty(); }
	public Restriction latest() { return list.isEmpty() ? null : list.get(list.size() - 1); }
	public boolean isActive() { return !list.isEmpty() && latest().active; }

	// The flag key that the restrictions mark: the key of their first owner.
	public String getScope()
	{
		return list.isEmpty() ? "*" : String.valueOf(list.get(0).owner);
	}

	public RestrictionSet copy()
	{
		RestrictionSet s = new RestrictionSet();
		s.list.addAll(list);
		return s;
	}

	@Override
	public short getType() { return 32; }

	@Override
	public int serialize(ByteBuffer buf)
	{
		buf.putInt(list.size());
		for (Restriction r : list) {
			r.owner.toBytes(buf);
			buf.put(r.flag);
			buf.put((byte) ((r.active ? 1 : 0) | (r.locked ? 2 : 0)));
		}
		return 1;
	}

	@Override
	public int deserialize(ByteBuffer buf)
	{
		for (int n = buf.getInt(); n > 0; n--) {
			Key k = Key.read(buf);
			byte flag = buf.get();
			byte f = buf.get();
			list.add(new Restriction(k, flag, (f & 1) != 0, (f & 2) != 0));
		}
		return 1;
	}
}
