package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

// A bar above or below the pages of a pages dialog.
public class HeaderWidget extends Composite {

	public HeaderWidget(Composite parent) {
		super(parent, SWT.NONE);
	}

	public void refresh() {
		layout(true, true);
	}
}
