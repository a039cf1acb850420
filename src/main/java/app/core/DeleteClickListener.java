/*
 * On mouse-up over an enabled control, with exactly one table row selected, removes that row's
 * user through the pane. It then disposes the row, clears the selected index and updates the
 * buttons; a WrappedException from the removal goes to the pane's error display instead.
 */
package app.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class DeleteClickListener extends MouseAdapter {

	private final UsersConfigPane pane;

	DeleteClickListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (!((Control) e.widget).isEnabled() || pane.table.getSelectionCount() != 1)
			return;
		TableItem item = pane.table.getSelection()[0];
		try {
			pane.removeUser((UserEntry) item.getData());
			// the pane only updates the model, the row goes here
			item.dispose();
			pane.selectedIndex = -1;
			pane.updateButtons();
		} catch (WrappedException ex) {
			pane.showError(ex);
		}
	}
}
