package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page12 extends PageControl {

	public Page12(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
