package app.core;

// an entry that shows a button message above a folder's content
public class ButtonEntry extends MenuEntry
{
	private final ExplorerContext context;
	private final MessageButton button;

	public ButtonEntry(ExplorerContext context, MessageButton button)
	{
		this.context = context;
		this.button = button;
	}

	public ExplorerContext getContext()
	{
		return context;
	}

	public MessageButton getButton()
	{
		return button;
	}
}
