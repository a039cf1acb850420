package app.core;

// The job of inserting local paths into the target of an ItemActions.
class InsertTask implements Runnable {
	final ItemActions target;
	final String[] paths;

	InsertTask(ItemActions target, String[] paths) {
		this.target = target;
		this.paths = paths;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
