package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// A change of the store, queued, run and kept in the journal until it is applied.
public class BaseTransaction
{
	private Key deviceKey;
	private Key[] targets;
	private boolean applied;
	private Chain chain;
	private ProgressCallback callback;
	private JobMode mode;
	private volatile boolean cancelled;
	// the Transaction record the queue keeps beside the job
	byte[] record;

	public BaseTransaction()
	{
		this(null, new Key[0]);
	}

	public BaseTransaction(Key deviceKey, Key[] targets)
	{
		this.deviceKey = deviceKey;
		this.targets = targets;
	}

	public Key getDeviceKey()
	{
		return deviceKey;
	}

	public Key getKey()
	{
		return deviceKey;
	}

	public Key getTargetKey()
	{
		return targets.length > 0 ? targets[0] : deviceKey;
	}

	public Chain getChain()
	{
		return chain;
	}

	public void setChain(Chain chain)
	{
		this.chain = chain;
	}

	public void setCallback(ProgressCallback callback)
	{
		this.callback = callback;
	}

	public ProgressCallback getCallback()
	{
		return callback;
	}

	// EXECUTE runs the job at once.
	public void setMode(JobMode mode)
	{
		this.mode = mode;
		if (mode == JobMode.EXECUTE)
			runSync();
	}

	public void cancel()
	{
		cancelled = true;
	}

	public String getName()
	{
		return getClass().getSimpleName();
	}

	public short getType()
	{
		return 0;
	}

	// Checks that the target is still in the store.
	public void prepare()
	{
		if (targets.length > 0 && targets[0] != null)
			TxContext.current().get(new EntryNode(targets[0]));
	}

	// The local store takes the change at once; running the job then writes the store out.
	public synchronized void submit()
	{
		if (applied || cancelled)
			return;
		RestoreSession session = new RestoreSession();
		TxContext old = TxContext.enter(session);
		try {
			// kept in the queue before the change, both under the store's lock that a save takes
			Workspace ws = Workspace.active();
			synchronized (ws) {
				ws.journal(this);
				restore(session);
			}
			applied = true;
		} finally {
			TxContext.enter(old);
		}
		fireChanged();
	}

	// Every change of the store tells the items it touched and their folders, whoever made it.
	protected void fireChanged()
	{
		List<Key> keys = new ArrayList<>(Arrays.asList(targets));
		keys.add(getKey());
		Set<BaseItem> items = new LinkedHashSet<>();
		for (Key k : keys) {
			ItemSource n = Workspace.active().node(k);
			if (n instanceof FileNode) {
				items.add(ItemFactory.INSTANCE.wrapNode((FileNode) n));
				if (((FileNode) n).getOwnerNode() != null)
					items.add(ItemFactory.INSTANCE.wrapNode(((FileNode) n).getOwnerNode()));
			}
		}
		for (BaseItem i : items)
			i.fireEvent(ItemEvent.GENERAL, this);
	}

	public void runSync()
	{
		submit();
		if (!isRecoverable())
			Workspace.active().save();
		if (callback != null)
			callback.setProgress((byte) 100);
	}

	// Nothing waits on the local store, so the job runs in the caller's thread.
	public void runAsync()
	{
		runSync();
	}

	// True if the queue can keep the job and apply it again after a restart.
	protected boolean isRecoverable()
	{
		return false;
	}

	protected ResolvedItem resolveTarget(ItemSource[] sources) throws ResolveException
	{
		if (sources.length == 0 || !(sources[0] instanceof ResolvedItem))
			throw new ResolveException(sources.length == 0 ? null : sources[0]);
		return (ResolvedItem) sources[0];
	}

	protected void collectParts(ArrayList parts)
	{
		if (chain != null)
			parts.add(chain);
	}

	// The change itself, made in the given session; a job that changes nothing closes.
	protected void restore(RestoreSession session) throws ApplyException
	{
		throw new CloseException();
	}

	public int readBody(ByteBuffer in)
	{
		for (byte n = in.get(); n > 0; n--) {
			int length = in.getInt();
			int tag = in.getInt();
			int start = in.position();
			if (tag == 1)
				deviceKey = Key.read(in);
			else if (tag == 2) {
				targets = new Key[in.getInt()];
				for (int i = 0; i < targets.length; i++)
					targets[i] = Key.read(in);
			} else
				readUnknownField(in, length, tag, 0);
			finishField(in, start, length, tag);
		}
		return 1;
	}

	public int writeBody(ByteBuffer out)
	{
		int start = beginWrite(out);
		byte n = 1;
		int field = writeFieldHeader(out, 2);
		out.putInt(targets.length);
		for (Key k : targets)
			k.toBytes(out);
		endField(out, field);
		if (deviceKey != null) {
			n++;
			field = writeFieldHeader(out, 1);
			deviceKey.toBytes(out);
			endField(out, field);
		}
		endWrite(out, n, start, 0);
		return 1;
	}

	protected void readUnknownField(ByteBuffer in, int length, int tag, int version)
	{
		in.position(in.position() + length);
	}

	protected void finishField(ByteBuffer in, int start, int length, int tag)
	{
		if (in.position() != start + length)
			throw new IllegalStateException("Field " + tag + ": read " + (in.position() - start) + " of " + length + " bytes");
	}

	protected int beginWrite(ByteBuffer out)
	{
		out.put((byte) 0);
		return out.position() - 1;
	}

	protected int writeFieldHeader(ByteBuffer out, int tag)
	{
		out.putInt(0);
		out.putInt(tag);
		return out.position();
	}

	protected void endField(ByteBuffer out, int start)
	{
		out.putInt(start - 8, out.position() - start);
	}

	protected void endWrite(ByteBuffer out, byte fields, int start, int version)
	{
		out.put(start, fields);
	}
}
