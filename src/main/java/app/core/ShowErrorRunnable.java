package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

// Shows an error of the invite wizard in a message box over it.
class ShowErrorRunnable implements Runnable {

	private final InvitePagesDialog dialog;
	private final WrappedException error;

	ShowErrorRunnable(InvitePagesDialog dialog, WrappedException error) {
		this.dialog = dialog;
		this.error = error;
	}

	@Override
	public void run() {
		MessageBox box = new MessageBox(dialog.getShell(), SWT.ICON_ERROR | SWT.OK);
		box.setMessage(String.valueOf(error.getMessage()));
		box.open();
	}
}
