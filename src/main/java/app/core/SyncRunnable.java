package app.core;

// Keeps the runnable's failure so that the calling thread can rethrow it.
public class SyncRunnable implements Runnable
{
	private final Runnable runnable;
	private RuntimeException failure;

	public SyncRunnable( Runnable runnable )
	{
		this.runnable = runnable;
	}

	@Override
	public void run()
	{
		try
		{
			runnable.run();
		}
		catch( RuntimeException e )
		{
			failure = e;
		}
	}

	public void checkResult()
	{
		if( failure != null )
			throw failure;
	}
}
