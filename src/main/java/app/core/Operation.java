package app.core;

// A transaction being applied to the store; undo reverts what it did so far.
public class Operation
{
	private final BaseTransaction source;
	private final SnapshotSource snapshot;
	private final ApplyContext context;
	private final int length;

	public Operation(BaseTransaction source, SnapshotSource snapshot, ApplyContext context, int length)
	{
		this.source = source;
		this.snapshot = snapshot;
		this.context = context;
		this.length = length;
	}

	public void setSourceEntries(Precondition[] entries) throws ApplyException { throw new UnsupportedOperationException("pending: store"); }
	public void setBase(BaseTransaction base) throws ApplyException { throw new UnsupportedOperationException("pending: store"); }
	public Extra[] getExtras() { throw new UnsupportedOperationException("pending: store"); }
	public ItemSource[] getSortedEntries() { throw new UnsupportedOperationException("pending: store"); }
	public ItemSource[] getInverseEntries() { throw new UnsupportedOperationException("pending: store"); }
	public Key[] getDeletedKeys() { throw new UnsupportedOperationException("pending: store"); }
	public void undo() { throw new UnsupportedOperationException("pending: store"); }
}
