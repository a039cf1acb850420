package app.core;

// Posted when the user has confirmed leaving.
public class ConfirmEvent
{
	private final boolean hasConnected;

	public ConfirmEvent( boolean hasConnected )
	{
		this.hasConnected = hasConnected;
	}

	public boolean hasConnected()
	{
		return hasConnected;
	}
}
