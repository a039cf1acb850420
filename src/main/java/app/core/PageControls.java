package app.core;

import org.eclipse.swt.widgets.Control;

// the buttons of a page
public class PageControls
{
	private final int buttons;

	public PageControls(int buttons, Control extra)
	{
		this.buttons = buttons;
	}

	public int getButtons()
	{
		return buttons;
	}
}
