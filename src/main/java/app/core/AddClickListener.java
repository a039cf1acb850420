/*
 * Mouse-up handler that has the users pane add a user; it ignores clicks on a disabled control and
 * shows a WrappedException in the pane.
 */
package app.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

class AddClickListener extends MouseAdapter {

	private final UsersConfigPane pane;

	AddClickListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (!((Control) e.widget).isEnabled())
			return;
		try {
			pane.addUser();
		} catch (WrappedException ex) {
			pane.showError(ex);
		}
	}
}
