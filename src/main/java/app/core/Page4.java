package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

// The new user's e-mail and the share it gets, with its access.
public class Page4 extends PageControl {

	Text email;

	public Page4(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		email = field("UsersConfigurationPagePane.tableheader.email", SWT.NONE);
		shareChoice();
		button("InvitePage.back", () -> 2);
		button("InvitePage.next", () -> {
			invite().setEmail(email.getText().trim());
			keepShare();
			return 5;
		});
	}
}
