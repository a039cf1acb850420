package app.core;

// A request shown in the shell; its launcher completes when the user has picked.
public class RequestContext
{
	private final ContextRequest request;
	private Launcher launcher;
	private BaseItem result;

	public RequestContext( ContextRequest request )
	{
		this.request = request;
	}

	public Object getLauncher()
	{
		return launcher;
	}

	public void setLauncher( Launcher launcher )
	{
		this.launcher = launcher;
	}

	public BaseItem getResult()
	{
		return result;
	}

	public void setResult( BaseItem result )
	{
		this.result = result;
		launcher.complete();
	}
}
