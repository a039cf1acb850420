/*
 * On a click, asks the users pane to invite a user. A wrapped error is shown in that pane rather
 * than leaving the event handler.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InviteClickListener extends SelectionAdapter {

	private final UsersConfigPane pane;

	InviteClickListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			pane.inviteUser();
		} catch (WrappedException ex) {
			pane.showError(ex);
		}
	}
}
