package app.core;

// The job of inserting local paths into the target of an ItemActions.
class QueueInsertTask implements Runnable {
	final ItemActions target;
	final String[] paths;

	QueueInsertTask(ItemActions target, String[] paths) {
		this.target = target;
		this.paths = paths;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
