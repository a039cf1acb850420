package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page11 extends PageControl {

	public Page11(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
