package app.core;

// Binds the drop handler of a group owner to the view of an ItemActions.
class BindDropTask implements Runnable {
	final ItemActions target;
	final DropHandler handler;

	BindDropTask(ItemActions target, DropHandler handler) {
		this.target = target;
		this.handler = handler;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
