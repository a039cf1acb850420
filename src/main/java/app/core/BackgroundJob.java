package app.core;

/**
 * A job run away from the UI thread; onDone is called when it has finished.
 */
public abstract class BackgroundJob
{
	protected final JobContext context;

	public BackgroundJob(JobContext context)
	{
		this.context = context;
	}

	public void start()
	{
		Thread t = new Thread(() -> {
			try
			{
				context.run();
			}
			finally
			{
				onDone();
			}
		}, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
	}

	// subclasses add what must follow the job
	public void onDone()
	{
	}
}
