/*
 * A Runnable that may be called many times but starts the copy only once. It returns early while
 * the listing job in dialog[0] is still pending. After that, the AtomicBoolean lets only the first
 * run go ahead.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

// Starts the paste of items from the system once the listing job is done.
class PasteJobStarter implements Runnable {
	final ItemActions target;
	final JobDialog[] dialog;
	final StorageItem[] items;
	final TransferMode mode;
	private final AtomicBoolean started = new AtomicBoolean();

	PasteJobStarter(ItemActions target, JobDialog[] dialog, StorageItem[] items, TransferMode mode) {
		this.target = target;
		this.dialog = dialog;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public void run() {
		// pending is checked first, so calls made during listing do not use up the single start.
		if (ItemListJob.pending(dialog[0]) || started.getAndSet(true)) {
			return;
		}
		ActionOptions options = (ActionOptions) dialog[0].getMonitor();
		// The amount of progress work is taken from the count the listing job found.
		options.addWork(((ItemListJob) dialog[0].job).getCount());
		try {
			((StorageFolder) target.getSource()).copyItems(null, mode, options, items);
		} catch (Exception e) {
			target.report(e);
		} finally {
			// Progress is ended and the control is refreshed whether the copy succeeded or failed.
			options.done();
			target.refreshControl(target.getActiveControl());
		}
	}
}
