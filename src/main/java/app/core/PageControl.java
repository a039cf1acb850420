package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

// A wizard page bound to its own model.
public class PageControl extends InvitePage {

	private final BaseModel model;

	public PageControl(Composite parent, BaseModel model) {
		super(parent);
		this.model = model;
	}

	public BaseModel getPageModel() {
		return model;
	}

	public void onShow() {
		getControl().setFocus();
	}

	public int getPageHeight() {
		return getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
	}
}
