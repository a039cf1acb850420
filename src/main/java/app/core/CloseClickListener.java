/*
 * Removes a message banner when its close label gets a left-button click, then lays out the parent
 * again.
 */
package app.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

// A click on the close label removes the banner.
public class CloseClickListener extends MouseAdapter
{
	private final MessageBanner banner;
	private final MessageButton details;

	public CloseClickListener( MessageBanner banner, MessageButton details )
	{
		this.banner = banner;
		this.details = details;
	}

	@Override
	public void mouseUp( MouseEvent e )
	{
		// Other buttons are ignored, and so is an already disposed banner, which could no longer
		// be asked for its parent.
		if( e.button != 1 || banner.isDisposed() )
			return;
		// The parent is read before dispose, and the layout pass closes the gap the banner leaves.
		Composite parent = banner.getParent();
		banner.dispose();
		parent.layout( true, true );
	}
}
