package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Button;

// Start for an administrator: a device user with a login, or an invitation by e-mail.
public class Page1 extends PageControl {

	Button byMail;

	public Page1(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		new Label(body(), SWT.NONE).setImage(dialog.getDeviceImage());
		text("InvitePage.choose");
		Button user = choice("InvitePage.deviceUser", SWT.RADIO);
		byMail = choice("InvitePage.byMail", SWT.RADIO);
		user.setSelection(true);
		button("InvitePage.next", () -> invite().check(byMail.getSelection() ? 11 : 2));
	}
}
