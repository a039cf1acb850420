package app.core;

import org.eclipse.swt.widgets.Widget;

// Runs on the display thread and starts the timer from there.
public class DelayedRunnable extends WidgetRunnable
{
	private final int delay;

	public DelayedRunnable( Widget widget, Runnable runnable, int delay )
	{
		super( widget, runnable );
		this.delay = delay;
	}

	@Override
	public void run()
	{
		if( !widget.isDisposed() )
			widget.getDisplay().timerExec( delay, new WidgetTimerRunnable( widget, runnable ) );
	}
}
