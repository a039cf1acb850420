/*
 * Draw listener that reads its UsersConfigPane for the ready flag, the row's UserEntry and the
 * admin icon.
 */
package app.core;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Paints the crown in the image column of admin users.
class TableEventListener implements Listener {

	private final UsersConfigPane pane;

	TableEventListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void handleEvent(Event e) {
		// Column 1 is the image column; other columns, and any event before the table is ready,
		// are skipped.
		if (!pane.tableReady || e.index != 1)
			return;
		UserEntry user = (UserEntry) e.item.getData();
		// Offsets 2 and 1 place the icon just inside the cell's top-left corner.
		if (user != null && user.getWrapper().isAdmin())
			e.gc.drawImage(pane.adminIcon.getImage(), e.x + 2, e.y + 1);
	}
}
