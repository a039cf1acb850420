package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page4 extends PageControl {

	public Page4(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
