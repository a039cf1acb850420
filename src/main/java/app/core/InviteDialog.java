/*
 * A form dialog that reads a login name, e-mail, password, account name and admin flag. On apply,
 * it checks the name and passes all the values to the invite result.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// Asks for the values of a new device user.
public class InviteDialog extends UserFormDialog {

	private final InviteResult result;
	private Text login;
	private Text email;
	private Text secret;
	private Text account;
	private Button admin;

	public InviteDialog(Shell parent, InviteResult result) {
		super(parent, Messages.getString("InviteDialog.title"));
		this.result = result;
	}

	@Override
	protected void createFields() {
		login = addField("UsersConfigurationPagePane.tableheader.name", null, SWT.NONE);
		email = addField("UsersConfigurationPagePane.tableheader.email", null, SWT.NONE);
		// The password field is masked through SWT.PASSWORD, and its label comes from its own
		// message key.
		secret = addField("InviteDialog.password", null, SWT.PASSWORD);
		account = addField("UsersConfigurationPagePane.tableheader.wualaname", null, SWT.NONE);
		admin = addCheck("InviteDialog.admin", false);
	}

	@Override
	protected void apply() throws WrappedException {
		// The name is trimmed before the pattern check, so surrounding spaces alone do not make it
		// fail. A failing name throws, and nothing is invited.
		String name = login.getText().trim();
		if (!UserConfigFacade.matchesNamePattern(name))
			throw new WrappedException(Messages.getString("InviteDialog.invalidName", name), false);
		// The password is passed on untrimmed, while the other texts are trimmed.
		result.invite(name, email.getText().trim(), secret.getText(), account.getText().trim(), admin.getSelection());
	}
}
