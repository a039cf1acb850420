/*
 * Invite page that asks for an e-mail address. Next stores the trimmed address in the invite model
 * and goes to whichever page check(12) returns.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

// The e-mail address of the person to invite.
public class Page11 extends PageControl {

	Text email;

	public Page11(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		new Label(body(), SWT.NONE).setImage(dialog.getDeviceImage());
		email = field("ProUsersConfigurationPagePane.inviteByMail", SWT.NONE);
		button("InvitePage.next", () -> {
			String value = email.getText().trim();
			// A blank address throws WrappedException; the button shows it as the page status and
			// stays on this page.
			if (value.isEmpty())
				throw new WrappedException(Messages.getString("UsersConfigurationPagePane.invalidInput", value), false);
			invite().setEmail(value);
			return invite().check(12);
		});
	}
}
