/*
 * Runs the wrapped runnable only while the widget is undisposed, so deferred work skips closed
 * widgets.
 */
package app.core;

import org.eclipse.swt.widgets.Widget;

public class WidgetRunnable implements Runnable
{
	protected final Widget widget;
	protected final Runnable runnable;

	public WidgetRunnable( Widget widget, Runnable runnable )
	{
		this.widget = widget;
		this.runnable = runnable;
	}

	@Override
	public void run()
	{
		if( !widget.isDisposed() )
			runnable.run();
	}
}
