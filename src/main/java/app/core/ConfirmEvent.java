package app.core;

// Posted when the user has confirmed leaving.
public class ConfirmEvent
{
	public ConfirmEvent( boolean hasConnected )
	{
	}
}
