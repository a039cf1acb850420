package app.core;

// Starts the paste of items from the system once the listing job is done.
class PasteJobStarter implements Runnable {
	final ItemActions target;
	final JobDialog[] dialog;
	final StorageItem[] items;
	final TransferMode mode;

	PasteJobStarter(ItemActions target, JobDialog[] dialog, StorageItem[] items, TransferMode mode) {
		this.target = target;
		this.dialog = dialog;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
