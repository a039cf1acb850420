/*
 * Summary page that is rebuilt from the invite model each time it is shown. Back returns page 4,
 * and Add returns whatever the model's invite call returns.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// The summary of a new device user, before it is saved to the device.
public class Page5 extends PageControl {

	private final Label summary;

	public Page5(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		summary = text("InvitePage.summary", "", "", "");
		button("InvitePage.back", () -> 4);
		button("InvitePage.add", () -> invite().invite());
	}

	@Override
	public void onShow() {
		InviteModel m = invite();
		// A missing e-mail or share is shown as "-"; a share is shown with its access, such as
		// "docs (FULL)".
		summary.setText(Messages.getString("InvitePage.summary", m.login, m.email == null ? "-" : m.email, m.share == null ? "-" : m.share + " (" + m.rights + ")"));
		dialog.refreshLayout();
		super.onShow();
	}
}
