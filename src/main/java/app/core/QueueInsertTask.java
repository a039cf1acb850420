package app.core;

// The job of inserting local paths into the target of an ItemActions.
class QueueInsertTask extends InsertTask {
	QueueInsertTask(ItemActions target, String[] paths) {
		super(target, paths);
	}
}
