package app.core;

// The frame shown instead of a window while the browser is off.
public class ActiveFrame
{
	private final Refreshable window;

	public ActiveFrame( Refreshable window )
	{
		this.window = window;
	}

	public void navigate( ResourceLocator url )
	{
		AppContext.getShell().openFrame( null, true, url, new DefaultOptions() );
	}

	public ControlHolder getViewer()
	{
		return window.getViewer();
	}
}
