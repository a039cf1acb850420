package app.core;

public interface KernelListener
{
	void onSessionStart( Session session, Lease lease );

	void onSessionEnd( Session session );

	default void onEvent( AppEvent event, Object source )
	{
		// most listeners only follow sessions
	}
}
