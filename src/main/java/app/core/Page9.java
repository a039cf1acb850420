package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page9 extends PageControl {

	public Page9(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
