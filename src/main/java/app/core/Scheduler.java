package app.core;

import java.util.concurrent.CountDownLatch;

public class Scheduler
{
	public static final Timers INSTANCE = Timers.shared;
	public static final Timers BACKGROUND = Timers.background;

	// Runs the task on the background thread and waits for it.
	public static void runAndWait( Runnable task ) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch( 1 );
		BACKGROUND.submit( () -> { try { task.run(); } finally { done.countDown(); } } );
		done.await();
	}
}
