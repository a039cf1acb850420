/*
 * A header bar with one label whose text is the model's title, read once when built. setTitle
 * replaces the text and lays the bar out again.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// A header showing a title taken from its model.
public class HeaderControl extends HeaderWidget implements TitleTarget {

	private final Label title;

	public HeaderControl(Composite parent, HeaderModel model) {
		super(parent);
		setLayout(new GridLayout(1, false));
		title = new Label(this, SWT.NONE);
		setTitle(model.getTitle());
	}

	@Override
	public void setTitle(String text) {
		// Null shows as empty text, since SWT's Label.setText does not take null.
		title.setText(text == null ? "" : text);
		refresh();
	}
}
