package app.core;

// Shows the main window again when a session starts.
public class ResumeListener implements KernelListener
{
	private final MainWindow shell;

	public ResumeListener( MainWindow shell )
	{
		this.shell = shell;
	}

	@Override
	public void onSessionStart( Session session, Lease lease )
	{
		AppContext.runAsyncOnWidget( shell, () -> shell.setVisible( true ) );
	}

	@Override
	public void onSessionEnd( Session session )
	{
	}
}
