package app.core;

import org.eclipse.swt.widgets.Control;

// Binds the drop handler of a group owner to the view of an ItemActions, and shows the view again.
class BindDropTask implements Runnable {
	final ItemActions target;
	final DropHandler handler;

	BindDropTask(ItemActions target, DropHandler handler) {
		this.target = target;
		this.handler = handler;
	}

	@Override
	public void run() {
		Control control = target.getActiveControl();
		control.setData(DropHandler.class.getName(), handler);
		new RefreshControlTask(target, control).run();
	}
}
