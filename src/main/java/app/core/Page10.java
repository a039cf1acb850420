package app.core;

import org.eclipse.swt.widgets.Composite;

// The device is not connected or not signed in.
public class Page10 extends PageControl {

	public Page10(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		text("UsersConfigurationPagePane.notconnected");
		button("InvitePage.close", () -> -1);
	}
}
