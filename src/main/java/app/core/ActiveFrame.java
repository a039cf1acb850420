package app.core;

// The frame shown instead of a window while the browser is off.
public class ActiveFrame
{
	private Refreshable window;

	public ActiveFrame( Refreshable window )
	{
		this.window = window;
	}

	public void navigate( ResourceLocator url )
	{
		MainWindow shell = AppContext.getShell();
		shell.openFrame( null, true, url, new DefaultOptions() );
		window = shell.getActiveWindow();
	}

	public ControlHolder getViewer()
	{
		return window.getViewer();
	}
}
