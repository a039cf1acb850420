package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

// Shows the hand cursor while the mouse is over the banner's control.
public class HoverTracker
{
	public HoverTracker( MessageBanner banner, Control control )
	{
		control.addListener( SWT.MouseEnter, e -> control.setCursor( control.getDisplay().getSystemCursor( SWT.CURSOR_HAND ) ) );
		control.addListener( SWT.MouseExit, e -> control.setCursor( null ) );
	}
}
