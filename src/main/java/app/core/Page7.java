package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page7 extends PageControl {

	public Page7(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
