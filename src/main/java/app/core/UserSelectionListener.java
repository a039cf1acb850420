/*
 * When a table row is selected, stores its index on the pane and then refreshes the pane's buttons
 * from it.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UserSelectionListener extends SelectionAdapter {

	private final UsersConfigPane pane;

	UserSelectionListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.selectedIndex = pane.table.getSelectionIndex();
		pane.updateButtons();
	}
}
