/*
 * Holds a one-shot outcome, either a result or an exception, for callbacks and for threads blocked
 * in await. Only the first complete or fail counts, and later calls have no effect. Callbacks
 * queued before the finish run on the finishing thread, outside the lock, in the order they were
 * added. Callbacks added later run at once on the adding thread.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * The result of an asynchronous call. Callbacks added after it finished are told at once.
 */
public class Request
{
	private final List<Callback> callbacks = new ArrayList<>();
	private boolean done;
	private Object result;
	private Exception error;

	public void addCallback(Callback callback)
	{
		synchronized (this)
		{
			// Checking under the lock means a callback cannot slip in after finish has copied the
			// list and then be missed.
			if (!done)
			{
				callbacks.add(callback);
				return;
			}
		}
		tell(callback);
	}

	public void complete(Object result)
	{
		finish(result, null);
	}

	public void fail(Exception error)
	{
		finish(null, error);
	}

	private void finish(Object result, Exception error)
	{
		List<Callback> pending;
		synchronized (this)
		{
			if (done)
				return;
			done = true;
			this.result = result;
			this.error = error;
			notifyAll();
			// The copy lets callbacks run after the lock is released, so a callback may call back
			// into this request.
			pending = new ArrayList<>(callbacks);
			callbacks.clear();
		}
		for (Callback c : pending)
			tell(c);
	}

	private void tell(Callback callback)
	{
		// The fields are read without the lock, which works because done was seen true only after
		// they were written.
		if (error == null)
			callback.notifySucceeded(this, result);
		else
			callback.notifyFailed(this, error);
	}

	/**
	 * Waits at most timeout ms (0: no limit) and returns the result; throws the failure, or
	 * TimeoutException, undeclared.
	 */
	public synchronized Object await(long timeout)
	{
		try
		{
			return awaitResult(timeout);
		}
		catch (Exception e)
		{
			// This rethrows checked failures such as TimeoutException unwrapped, and the erased
			// cast cannot fail.
			throw Request.<RuntimeException>sneakyThrow(e);
		}
	}

	private Object awaitResult(long timeout) throws Exception
	{
		// Timeout 500 with 200 ms gone waits 300 more. With timeout 0 the deadline is ignored and
		// wait(0) sleeps until notified. The loop also absorbs spurious wakeups.
		long end = System.currentTimeMillis() + timeout;
		while (!done)
		{
			long left = end - System.currentTimeMillis();
			if (timeout > 0 && left <= 0)
				throw new TimeoutException();
			wait(timeout > 0 ? left : 0);
		}
		if (error != null)
			throw error;
		return result;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T sneakyThrow(Throwable t) throws T
	{
		throw (T) t;
	}
}
