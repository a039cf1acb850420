package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// The user is on the device: close, or invite another.
public class Page6 extends PageControl {

	private final Label done;

	public Page6(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		done = text("InvitePage.done", "");
		button("InvitePage.another", () -> {
			invite().reset();
			// the other pages are built anew, as empty as the model
			for (InvitePage page : dialog.pages.values())
				if (page != this)
					page.getControl().dispose();
			dialog.pages.values().removeIf(page -> page != this);
			return invite().check(invite().isProAccount() ? 1 : 11);
		});
		button("InvitePage.close", () -> -1);
	}

	@Override
	public void onShow() {
		done.setText(Messages.getString("InvitePage.done", invite().added));
		dialog.refreshLayout();
		super.onShow();
	}
}
