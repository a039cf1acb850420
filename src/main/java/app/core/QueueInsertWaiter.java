package app.core;

import org.eclipse.swt.widgets.Control;

// Waits until the insert dialog is shown, then starts the insert and refreshes the control.
class QueueInsertWaiter extends InsertWaiter {
	QueueInsertWaiter(ItemActions target, JobDialog dialog, String[] paths, Control control) {
		super(target, dialog, paths, control);
	}
}
