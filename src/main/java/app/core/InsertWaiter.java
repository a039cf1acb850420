package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Control;

// Waits until the insert dialog is shown, then starts the insert and refreshes the control.
// The scheduler repeats it; it runs once.
class InsertWaiter implements Runnable {
	final ItemActions target;
	final JobDialog dialog;
	final String[] paths;
	final Control control;
	private final AtomicBoolean started = new AtomicBoolean();

	InsertWaiter(ItemActions target, JobDialog dialog, String[] paths, Control control) {
		this.target = target;
		this.dialog = dialog;
		this.paths = paths;
		this.control = control;
	}

	@Override
	public void run() {
		if (started.getAndSet(true)) {
			return;
		}
		ByteProgress progress = (ByteProgress) dialog.getMonitor();
		progress.addWork(paths.length);
		InsertTask.insert(target, paths, progress);
		target.refreshControl(control);
	}
}
