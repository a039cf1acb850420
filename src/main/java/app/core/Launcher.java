/*
 * Holds a one-shot latch: complete releases every thread blocked in waitForCompletion, and waits
 * that start later return at once.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Control;

// A viewer that a waiting caller gets a result from.
public class Launcher extends ControlHolder
{
	private final CountDownLatch done = new CountDownLatch( 1 );

	public Launcher( Control control, Runnable update )
	{
		super( control, update );
	}

	public void complete()
	{
		done.countDown();
	}

	public void waitForCompletion() throws LockException
	{
		try
		{
			done.await();
		}
		catch( InterruptedException e )
		{
			// Restores the interrupt flag before turning the interruption into a LockException for
			// the caller.
			Thread.currentThread().interrupt();
			throw new LockException( "interrupted" );
		}
	}
}
