package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// Saving to the device failed: the reason, then back to the start or close.
public class Page7 extends PageControl {

	private final Label reason;

	public Page7(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		text("InvitePage.failed");
		reason = text("InvitePage.reason", "");
		button("InvitePage.back", () -> {
			invite().reset();
			return invite().isProAccount() ? 1 : 11;
		});
		button("InvitePage.close", () -> -1);
	}

	@Override
	public void onShow() {
		reason.setText(String.valueOf(invite().error.getMessage()));
		dialog.refreshLayout();
		super.onShow();
	}
}
