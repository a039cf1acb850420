package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page6 extends PageControl {

	public Page6(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
