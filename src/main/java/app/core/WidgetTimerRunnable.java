package app.core;

import org.eclipse.swt.widgets.Widget;

// Run by Display.timerExec: the widget may be gone when the timer fires.
public class WidgetTimerRunnable extends WidgetRunnable
{
	public WidgetTimerRunnable( Widget widget, Runnable runnable )
	{
		super( widget, runnable );
	}
}
