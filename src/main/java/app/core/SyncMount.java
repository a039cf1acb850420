package app.core;

/**
 * A folder mounted for synchronisation; its key and owner are known once it is ready.
 */
public interface SyncMount extends StorageFolder
{
	void awaitReady(int millis) throws InterruptedException;

	boolean isOwn();

	Owner2 getOwner();
}
