package app.core;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The shared schedulers; each runs its tasks one after another on one daemon thread.
public class Timers
{
	static final Logger log = LoggerFactory.getLogger( Timers.class );

	public static final Timers shared = new Timers( "shared" );
	public static final Timers background = new Timers( "background" );

	private final String name;
	private Timer timer;

	Timers( String name )
	{
		this.name = name;
		timer = new Timer( name, true );
	}

	public void schedule( long delay, long period, Runnable task )
	{
		timer.schedule( wrap( task ), delay, period );
	}

	public void schedule( long delay, Runnable task )
	{
		timer.schedule( wrap( task ), delay );
	}

	public void submit( Runnable task )
	{
		schedule( 0L, task );
	}

	// Drops every scheduled task; the schedulers stay usable for a new start.
	public static void cancelAll()
	{
		shared.reset();
		background.reset();
	}

	private void reset()
	{
		timer.cancel();
		timer = new Timer( name, true );
	}

	private static TimerTask wrap( Runnable task )
	{
		// A task that throws would end the timer's thread.
		return new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					task.run();
				}
				catch( RuntimeException e )
				{
					log.warn( "scheduled task failed", e );
				}
			}
		};
	}
}
