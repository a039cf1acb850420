package app.core;

import org.eclipse.swt.widgets.Control;

// A viewer: its control and how it shows its content again.
public class ControlHolder
{
	private final Control control;
	private final Runnable update;

	public ControlHolder( Control control, Runnable update )
	{
		this.control = control;
		this.update = update;
		update.run();
	}

	public Control getControl()
	{
		return control;
	}

	public void refresh()
	{
		if( !control.isDisposed() )
			update.run();
	}
}
