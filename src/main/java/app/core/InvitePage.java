/*
 * Builds one wizard page as an SWT composite with a single-column grid layout under the given
 * parent, and hands it out through getControl.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

// One page of the invite wizard.
public class InvitePage {

	private final Composite control;

	public InvitePage(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
	}

	public Control getControl() {
		return control;
	}
}
