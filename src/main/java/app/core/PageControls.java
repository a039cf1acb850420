package app.core;

import org.eclipse.swt.widgets.Control;

// the buttons of a page and an optional extra control beside them
public class PageControls
{
	private final int buttons;
	private final Control extra;

	public PageControls(int buttons, Control extra)
	{
		this.buttons = buttons;
		this.extra = extra;
	}

	public int getButtons()
	{
		return buttons;
	}

	public Control getExtra()
	{
		return extra;
	}
}
