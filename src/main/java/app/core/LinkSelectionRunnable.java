package app.core;

import org.eclipse.swt.events.SelectionEvent;

// Runs the banner's action for the link that was clicked.
public class LinkSelectionRunnable implements Runnable
{
	private final MessageBanner banner;
	private final String href;

	public LinkSelectionRunnable( MessageBanner banner, SelectionEvent e )
	{
		this.banner = banner;
		this.href = e.text;
	}

	@Override
	public void run()
	{
		if( !banner.isDisposed() )
			banner.details.activate( href );
	}
}
