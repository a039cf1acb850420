/*
 * Mouse listener that finds the UsersConfigPane table row under the pointer and hands it to the
 * pane for editing.
 */
package app.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

// A double click on a row edits its user.
class TableMouseListener extends MouseAdapter {

	private final UsersConfigPane pane;

	TableMouseListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		TableItem item = pane.table.getItem(new Point(e.x, e.y));
		if (item == null)
			return;
		// Edit failures are shown through the pane and do not escape the event handler.
		try {
			pane.editUser(item);
		} catch (WrappedException ex) {
			pane.showError(ex);
		}
	}
}
