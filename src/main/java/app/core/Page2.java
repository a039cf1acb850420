package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page2 extends PageControl {

	public Page2(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
