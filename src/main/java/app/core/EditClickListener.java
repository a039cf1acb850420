/*
 * On mouse release, opens the pane's user editor for the selected table row, but only when the
 * clicked control is enabled and exactly one row is selected. Editing failures are shown in the
 * pane.
 */
package app.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

class EditClickListener extends MouseAdapter {

	private final UsersConfigPane pane;

	EditClickListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (!((Control) e.widget).isEnabled() || pane.table.getSelectionCount() != 1)
			return;
		try {
			pane.editUser(pane.table.getSelection()[0]);
		} catch (WrappedException ex) {
			pane.showError(ex);
		}
	}
}
