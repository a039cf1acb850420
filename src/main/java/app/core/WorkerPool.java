package app.core;

// Runs worker jobs on the store engine while holding a lease.
public class WorkerPool
{
	private final Storage engine;
	private final Lease lease;

	public WorkerPool( Storage engine, Lease lease )
	{
		this.engine = engine;
		this.lease = lease;
	}

	public Storage getEngine()
	{
		return engine;
	}

	public void cleanUp()
	{
		if( lease != null )
			lease.release();
	}
}
