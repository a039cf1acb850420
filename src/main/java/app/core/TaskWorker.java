/*
 * Counts storage items on a daemon thread and publishes the running count to its TaskProgress as
 * the maximum. Files count only when fileInfo is set. Top-level folders are opened but not
 * counted, while deeper folders are counted and opened only when recursive is set. The finally
 * block marks the worker finished, ends the tracker and calls back, even after a cancel or an
 * error.
 */
package app.core;

import java.util.List;

/**
 * Counts the content of the given items away from the UI thread. Folders are walked down when
 * recursive is set; files are counted only with fileInfo.
 */
public class TaskWorker extends Thread
{
	private final List items;
	private final TaskProgress tracker;
	private final TaskCallback callback;
	private final boolean recursive;
	private final boolean fileInfo;
	private volatile long progress;
	private volatile long failures;
	private volatile boolean finished;

	public TaskWorker(List items, TaskProgress tracker, TaskCallback callback, boolean recursive, boolean fileInfo)
	{
		super("TaskWorker");
		setDaemon(true);
		this.items = items;
		this.tracker = tracker;
		this.callback = callback;
		this.recursive = recursive;
		this.fileInfo = fileInfo;
	}

	@Override
	public void run()
	{
		try
		{
			for (Object item : items)
				count((StorageItem)item, true);
		}
		finally
		{
			finished = true;
			tracker.done();
			callback.taskDone(this);
		}
	}

	private void count(StorageItem item, boolean top)
	{
		if (tracker.isCanceled())
			return;
		if (!(item instanceof StorageFolder))
		{
			if (fileInfo)
				tracker.setMax(++progress);
			return;
		}
		if (!top)
			tracker.setMax(++progress);
		if (!top && !recursive)
			return;
		try
		{
			for (StorageItem child : ((StorageFolder)item).listChildren(false))
				count(child, false);
		}
		catch (RuntimeException e)
		{
			// A listing that throws adds one failure and skips that folder's children; an
			// interrupt, as sent by cancel, restores the thread's flag.
			failures++;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public TaskProgress getTracker()
	{
		return tracker;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public long getProgress()
	{
		return progress;
	}

	public long getFailures()
	{
		return failures;
	}
}
