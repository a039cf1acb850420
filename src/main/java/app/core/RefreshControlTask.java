package app.core;

import org.eclipse.swt.widgets.Control;

// Shows the window of an ItemActions' control again after its content changed.
class RefreshControlTask implements Runnable {
	final ItemActions target;
	final Control control;

	RefreshControlTask(ItemActions target, Control control) {
		this.target = target;
		this.control = control;
	}

	@Override
	public void run() {
		Refreshable window = AppContext.getShell().getActiveWindow();
		if (!control.isDisposed() && window != null) {
			window.refresh();
		}
	}
}
