package app.core;

// The contact card of a user.
public interface UserContact {

	void waitUntilLoaded(int timeout) throws InterruptedException;

	IdentifierElement getPrimaryAddress();
}
