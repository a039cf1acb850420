package app.core;

// told when a task ends: done(null) on success, else the error; the page hears of the change
public class TaskCallback
{
	protected final DetailsPage page;

	public TaskCallback(DetailsPage page)
	{
		this.page = page;
	}

	public void done(WrappedException error)
	{
		page.fireChanged();
	}

	public void taskDone(TaskWorker worker)
	{
		done(null);
	}
}
