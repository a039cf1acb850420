package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A transaction being applied to the store; undo reverts what it did so far.
public class Operation
{
	private final BaseTransaction source;
	private final SnapshotSource snapshot;
	private final ApplyContext context;
	private final int length;
	private Precondition[] entries = new Precondition[0];
	private ItemSource[] inverse = new ItemSource[0], sorted = new ItemSource[0];
	private Key[] deleted = new Key[0];

	public Operation(BaseTransaction source, SnapshotSource snapshot, ApplyContext context, int length)
	{
		this.source = source;
		this.snapshot = snapshot;
		this.context = context;
		this.length = length;
	}

	// Every node the transaction expects must be there at the revision it expects; their state
	// before the change is kept for undo.
	public void setSourceEntries(Precondition[] entries) throws ApplyException
	{
		List<ItemSource> before = new ArrayList<>();
		for (Precondition p : entries) {
			ItemSource n = context.node(p.key);
			if (n == null || n.getRevision() != p.revision)
				throw new ApplyException("Changed meanwhile: " + p.key);
			before.add((ItemSource) n.cloneNode());
		}
		this.entries = entries;
		inverse = before.toArray(new ItemSource[0]);
	}

	public void setBase(BaseTransaction base) throws ApplyException
	{
		base.submit();
		List<ItemSource> after = new ArrayList<>();
		List<Key> gone = new ArrayList<>();
		for (Precondition p : entries) {
			ItemSource n = context.node(p.key);
			if (n == null)
				gone.add(p.key);
			else
				after.add(n);
		}
		sorted = after.toArray(new ItemSource[0]);
		deleted = gone.toArray(new Key[0]);
	}

	// The transaction's own record goes with it.
	public Extra[] getExtras()
	{
		ByteBuffer buf = ByteBuffer.allocate(1 << 16);
		source.writeBody(buf);
		return new Extra[] { new Extra(Arrays.copyOf(buf.array(), buf.position())) };
	}

	public ItemSource[] getSortedEntries() { return sorted; }
	public ItemSource[] getInverseEntries() { return inverse; }
	public Key[] getDeletedKeys() { return deleted; }

	public void undo()
	{
		for (ItemSource n : inverse)
			Workspace.active().put(n);
		Workspace.active().save();
	}
}
