/*
 * Creates SWT buttons that take their parent composite's font, so they match the widgets around
 * them.
 */
package app.core;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ButtonFactory
{
	public static Button createButton(Composite parent, int style)
	{
		Button button = new Button(parent, style);
		button.setFont(parent.getFont());
		return button;
	}
}
