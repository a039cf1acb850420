package app.core;

// A download source held by the local repository; it must be acquired before use.
public abstract class RepositorySource extends DownloadSource {
	public abstract boolean tryAcquire(boolean wait);

	public abstract boolean isAcquired();

	public abstract TaskItem getTask() throws LockException;

	public abstract void release();
}
