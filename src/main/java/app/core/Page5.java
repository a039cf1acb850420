package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page5 extends PageControl {

	public Page5(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
