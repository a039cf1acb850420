package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// Confirms the invitation by e-mail, with the share and access it gives, before it is sent from the device.
public class Page12 extends PageControl {

	private final Label question;

	public Page12(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		question = text("InvitePage.confirm", "");
		shareChoice();
		button("InvitePage.back", () -> invite().isProAccount() ? 1 : 11);
		button("UsersConfigurationPagePane.invite", () -> {
			keepShare();
			return invite().invite();
		});
	}

	@Override
	public void onShow() {
		question.setText(Messages.getString("InvitePage.confirm", invite().email));
		dialog.refreshLayout();
		super.onShow();
	}
}
