package app.core;

// The application's 5 s tick: runs the store's due work once the context is ready.
public class PeriodicTask implements Runnable
{
	private final AppContext context;

	public PeriodicTask( AppContext context )
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		if( AppContext.isReady() && context.isIdle() )
			Storage.getInstance().getWorkspace().getPendingSet().flush();
	}
}
