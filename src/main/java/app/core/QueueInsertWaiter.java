package app.core;

import org.eclipse.swt.widgets.Control;

// Waits until the insert dialog is shown, then starts the insert and refreshes the control.
class QueueInsertWaiter implements Runnable {
	final ItemActions target;
	final JobDialog dialog;
	final String[] paths;
	final Control control;

	QueueInsertWaiter(ItemActions target, JobDialog dialog, String[] paths, Control control) {
		this.target = target;
		this.dialog = dialog;
		this.paths = paths;
		this.control = control;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
