package app.core;

// an entry that shows a button message above a folder's content
public class ButtonEntry extends MenuEntry
{
	private final ExplorerContext context;
	private final Button2 button;

	public ButtonEntry(ExplorerContext context, Button2 button)
	{
		this.context = context;
		this.button = button;
	}

	public ExplorerContext getContext()
	{
		return context;
	}

	public Button2 getButton()
	{
		return button;
	}
}
