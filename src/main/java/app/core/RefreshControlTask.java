package app.core;

import org.eclipse.swt.widgets.Control;

// Repaints the control of an ItemActions after its content changed.
class RefreshControlTask implements Runnable {
	final ItemActions target;
	final Control control;

	RefreshControlTask(ItemActions target, Control control) {
		this.target = target;
		this.control = control;
	}

	@Override
	public void run() {
		if (!control.isDisposed()) {
			control.redraw();
			control.update();
		}
	}
}
