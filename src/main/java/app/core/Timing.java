package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public class Timing
{
	public static long milliTime()
	{
		return System.nanoTime() / 1000000L;
	}

	// Runs the task once after the delay unless the guard is already set; the task clears it.
	public static void schedule( AtomicBoolean guard, long delay, Runnable task )
	{
		if( guard.compareAndSet( false, true ) )
			Timers.shared.schedule( delay, task );
	}
}
