package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page1 extends PageControl {

	public Page1(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
