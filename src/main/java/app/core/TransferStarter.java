package app.core;

// Starts the copy, move or link of device items once the listing job is done.
class TransferStarter implements Runnable {
	final ItemActions target;
	final ActionOptions[] options;
	final ItemRef[] items;
	final JobDialog[] dialog;
	final TransferMode mode;

	TransferStarter(ItemActions target, ActionOptions[] options, ItemRef[] items, JobDialog[] dialog, TransferMode mode) {
		this.target = target;
		this.options = options;
		this.items = items;
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
