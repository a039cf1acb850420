/*
 * Page that collects a login, a password typed twice and an admin flag. Back returns page 1. Next
 * passes all four values to the invite model's setLogin and then goes to page 4.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

// The login, password and role of a new device user.
public class Page2 extends PageControl {

	Text login, password, repeat;
	Button admin;

	public Page2(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		login = field("UsersConfigurationPagePane.tableheader.name", SWT.NONE);
		password = field("InviteDialog.password", SWT.PASSWORD);
		repeat = field("InvitePage.repeat", SWT.PASSWORD);
		admin = choice("InviteDialog.admin", SWT.CHECK);
		button("InvitePage.back", () -> 1);
		button("InvitePage.next", () -> {
			// Only the login is trimmed; both passwords go to the model exactly as typed.
			invite().setLogin(login.getText().trim(), password.getText(), repeat.getText(), admin.getSelection());
			return 4;
		});
	}
}
