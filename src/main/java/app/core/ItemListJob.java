package app.core;

import java.util.List;

// Lists the items of a transfer or delete before it starts and counts them in the background;
// the transfer waits for it.
public class ItemListJob implements CountingTaskOwner {
	final List<?> items;
	final Object parent;
	final boolean recursive;
	final long limit;
	final boolean quiet;
	private volatile int count = -1;

	public ItemListJob(List<?> items, Object parent, boolean recursive, boolean quiet) {
		this(items, parent, recursive, Long.MAX_VALUE, quiet);
	}

	public ItemListJob(List<?> items, Object parent, boolean recursive, long limit, boolean quiet) {
		this.items = items;
		this.parent = parent;
		this.recursive = recursive;
		this.limit = limit;
		this.quiet = quiet;
	}

	public void start() {
		Scheduler.BACKGROUND.submit(() -> count = items.stream().allMatch(StorageItem.class::isInstance)
				? new CountingTask(this, null, items, false).countItems() : items.size());
	}

	boolean isDone() {
		return count >= 0;
	}

	int getCount() {
		return count;
	}

	// True while the listing job of the given dialog still runs.
	static boolean pending(JobDialog dialog) {
		return dialog != null && dialog.job instanceof ItemListJob && !((ItemListJob) dialog.job).isDone();
	}
}
