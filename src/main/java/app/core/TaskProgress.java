/*
 * Tracks a background task's progress for listeners. The worker raises the maximum and reports
 * work, and each change or the finish notifies every listener on the calling thread. A cancel sets
 * a flag, which check() turns into a CancellationException, and interrupts the worker registered
 * through setWorker, if one is set.
 */
package app.core;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The progress of a background task; a cancel reaches the task's worker.
 */
public class TaskProgress implements ProgressMonitor
{
	private static final Logger log = LoggerFactory.getLogger(TaskProgress.class);

	private final String title;
	private final String subtitle;
	/**
	 * A copy-on-write list, so a listener can be added while fire() is iterating from the worker
	 * thread.
	 */
	private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
	private volatile TaskWorker worker;
	private volatile long max;
	private volatile long worked;
	private volatile boolean canceled;
	private volatile boolean done;

	public TaskProgress(String title, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setWorker(TaskWorker worker)
	{
		this.worker = worker;
	}

	public void addListener(ProgressListener listener)
	{
		listeners.add(listener);
	}

	public long getMax()
	{
		return max;
	}

	void setMax(long max)
	{
		this.max = max;
		fire();
	}

	public long getWorked()
	{
		return worked;
	}

	@Override
	public void setSubTask(String text)
	{
	}

	@Override
	public void worked(long units)
	{
		worked += units;
		fire();
	}

	@Override
	public void check()
	{
		if (canceled)
			throw new CancellationException();
	}

	@Override
	public void notifyProblem(Throwable problem)
	{
		log.warn("problem in task {}", title, problem);
	}

	public void cancel()
	{
		canceled = true;
		// The field is read into a local once, so the null check and the interrupt use the same
		// worker even if setWorker runs in between.
		TaskWorker w = worker;
		if (w != null)
			w.interrupt();
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public boolean isDone()
	{
		return done;
	}

	@Override
	public void done()
	{
		done = true;
		fire();
	}

	private void fire()
	{
		for (ProgressListener l : listeners)
			l.progressChanged(this);
	}
}
