package app.core;

/**
 * A message with links shown as a banner or as an entry above a folder's content. activate is
 * called with the link's name when one of them is clicked, or with null for the icon.
 */
public class MessageButton
{
	private final String message;
	private final boolean iconClickable;
	private final boolean leftAligned;
	private final Icon icon;

	public MessageButton(String message, boolean leftAligned)
	{
		this(message, false, leftAligned, null, null);
	}

	public MessageButton(String message, boolean iconClickable, boolean leftAligned, Icon icon, Icon smallIcon)
	{
		this.message = message;
		this.iconClickable = iconClickable;
		this.leftAligned = leftAligned;
		this.icon = icon;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isIconClickable()
	{
		return iconClickable;
	}

	public boolean isLeftAligned()
	{
		return leftAligned;
	}

	public Icon getIcon()
	{
		return icon;
	}

	// the tooltip of the close label; null when the message cannot be closed
	public String getCloseToolTip()
	{
		return null;
	}

	// a plain message does nothing when clicked
	public void activate(String action)
	{
	}
}
