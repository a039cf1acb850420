package app.core;

// Brings the main window to the front when the program is activated again.
public class ShellCallback implements Runnable
{
	private final AppContext context;

	public ShellCallback( AppContext context )
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		AppContext.asyncExec( () -> {
			if( AppContext.getShell() != null && !AppContext.getShell().isDisposed() )
				AppContext.getShell().forceActive();
		} );
	}
}
