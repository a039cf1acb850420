/*
 * Application-level hooks: session store, refresh events, context creation and the service
 * directory.
 */
package app.core;

public interface AppLifecycle
{
	ResourceStore getSessionStore();

	void onRefresh( AppEvent event );

	BaseItem createContext( ContextRequest request ) throws LockException;

	ServiceDirectory getServiceDirectory();
}
