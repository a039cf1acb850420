package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

// Starts the copy, move or link of items once the listing job is done.
class TransferStarter implements Runnable {
	final ItemActions target;
	final ActionOptions[] options;
	final ItemRef[] items;
	final JobDialog[] dialog;
	final TransferMode mode;
	private final AtomicBoolean started = new AtomicBoolean();

	TransferStarter(ItemActions target, ActionOptions[] options, ItemRef[] items, JobDialog[] dialog, TransferMode mode) {
		this.target = target;
		this.options = options;
		this.items = items;
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void run() {
		if (ItemListJob.pending(dialog[0]) || started.getAndSet(true)) {
			return;
		}
		try {
			Folder2 folder = (Folder2) ((Link2) target.getSource()).getItem();
			folder.transfer(Kernel.getInstance().getSession(), mode, options[0], items);
		} catch (Exception e) {
			target.report(e);
		} finally {
			options[0].done();
			target.refreshControl(target.getControl2());
		}
	}
}
