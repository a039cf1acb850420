/*
 * Subclasses HeaderControl without adding behaviour, handing its parent and header model straight
 * to it.
 */
package app.core;

import org.eclipse.swt.widgets.Composite;

public class InviteHeader extends HeaderControl {

	public InviteHeader(Composite parent, HeaderModel model) {
		super(parent, model);
	}
}
