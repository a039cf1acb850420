package app.core;

// a server connection of an owner
public class RemoteHandle implements Handle
{
	private final AcceptorContext context;

	public RemoteHandle(AcceptorContext context)
	{
		this.context = context;
	}

	public AcceptorContext getAcceptorContext()
	{
		return context;
	}
}
