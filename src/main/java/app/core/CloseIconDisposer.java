/*
 * Disposes the given close icon whenever it receives a dispose event, which ties the icon's
 * lifetime to the widget being disposed.
 */
package app.core;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

// Frees the banner's close icon with the banner.
public class CloseIconDisposer implements DisposeListener
{
	private final MessageBanner banner;
	private final UrlIcon icon;

	public CloseIconDisposer( MessageBanner banner, UrlIcon icon )
	{
		this.banner = banner;
		this.icon = icon;
	}

	@Override
	public void widgetDisposed( DisposeEvent e )
	{
		icon.dispose();
	}
}
