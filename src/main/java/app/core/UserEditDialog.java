/*
 * A form dialog titled with the user's display name, whose fields start from the user's new
 * e-mail, account and directory. Apply passes the trimmed texts, the password as typed and the
 * admin box to the model.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// Edits e-mail, account, share directory and admin flag of a device user.
public class UserEditDialog extends UserFormDialog {

	private final UserEditModel model;
	private Text email;
	private Text account;
	private Text directory;
	private Text secret;
	private Button admin;

	public UserEditDialog(Shell parent, UserEditModel model) {
		super(parent, model.user.getDisplayName());
		this.model = model;
	}

	@Override
	protected void createFields() {
		UserEntry user = model.user;
		email = addField("UsersConfigurationPagePane.tableheader.email", user.getNewEmail(), SWT.NONE);
		account = addField("UsersConfigurationPagePane.tableheader.wualaname", user.getNewAccount(), SWT.NONE);
		directory = addField("UserEditDialog.directory", user.getNewDirectory(), SWT.NONE);
		secret = addField("InviteDialog.password", null, SWT.PASSWORD);
		admin = addCheck("InviteDialog.admin", user.getWrapper().isAdmin());
		// The admin box stays enabled only when the model allows the change; a WrappedException
		// while asking disables it.
		try {
			admin.setEnabled(model.canChangeAdmin());
		} catch (WrappedException e) {
			admin.setEnabled(false);
		}
	}

	@Override
	protected void apply() throws WrappedException {
		model.apply(email.getText().trim(), account.getText().trim(), directory.getText().trim(), secret.getText(), admin.getSelection());
	}
}
