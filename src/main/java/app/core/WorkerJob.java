package app.core;

// A job of the worker pool on some folders.
public class WorkerJob
{
	private final WorkerPool pool;
	private final Key[] folderKeys;

	public WorkerJob( WorkerPool pool, Key[] folderKeys )
	{
		this.pool = pool;
		this.folderKeys = folderKeys;
	}
}
