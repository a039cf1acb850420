package app.core;

import org.eclipse.swt.widgets.Composite;

// The device has as many users as it may have.
public class Page9 extends PageControl {

	public Page9(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		text("UsersConfigurationPagePane.tooManyUsers", 10);
		button("InvitePage.close", () -> -1);
	}
}
