/*
 * Enter or keypad Enter starts an invite through the pane, and a wrapped error is shown there.
 * Other keys pass through untouched.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class InviteKeyListener extends KeyAdapter {

	private final UsersConfigPane pane;

	InviteKeyListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.character != SWT.CR && e.keyCode != SWT.KEYPAD_CR)
			return;
		// Setting doit to false stops the default handling of the key, so Enter is consumed here.
		e.doit = false;
		try {
			pane.inviteUser();
		} catch (WrappedException ex) {
			pane.showError(ex);
		}
	}
}
