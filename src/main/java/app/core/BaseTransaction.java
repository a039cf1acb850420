package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;

// A change of the store, queued, run and kept in the journal until it is applied.
public class BaseTransaction
{
	private final Key deviceKey;
	private final Key[] targets;
	private Chain chain;
	private ProgressCallback callback;
	private JobMode mode;
	private volatile boolean cancelled;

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

	public void setMode(JobMode mode)
	{
		this.mode = mode;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public String getName()
	{
		return getClass().getSimpleName();
	}

	public short getType()
	{
		return 0;
	}

	public void prepare()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void submit()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void runSync()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public void runAsync()
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected boolean isRecoverable()
	{
		return true;
	}

	protected ResolvedItem resolveTarget(ItemSource[] sources) throws ResolveException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected void collectParts(ArrayList parts)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected void restore(RestoreSession session) throws ApplyException
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public int readBody(ByteBuffer in)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	public int writeBody(ByteBuffer out)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected void skipUnknownField(ByteBuffer in, int length, int tag, int version)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected void verifyFieldEnd(ByteBuffer in, int start, int length, int tag)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected int beginWrite(ByteBuffer out)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected int writeFieldHeader(ByteBuffer out, int tag)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected void endField(ByteBuffer out, int start)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	protected void endWrite(ByteBuffer out, byte fields, int start, int version)
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
