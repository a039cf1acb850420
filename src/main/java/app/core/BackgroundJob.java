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

	// subclasses add what must follow the job
	public void onDone()
	{
	}
}
