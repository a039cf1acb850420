package app.core;

// Told when the device tree is mounted.
public class MountCallback
{
	private final AppContext context;

	public MountCallback( AppContext context )
	{
		this.context = context;
	}

	public void mounted()
	{
		AppContext.asyncExec( () -> {
			for( Refreshable r : AppContext.getShell().getRefreshables() )
				r.refresh();
		} );
	}
}
