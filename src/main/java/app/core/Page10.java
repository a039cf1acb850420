package app.core;

import org.eclipse.swt.widgets.Composite;

public class Page10 extends PageControl {

	public Page10(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model);
		throw new UnsupportedOperationException("pending: device");
	}
}
