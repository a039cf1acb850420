package app.core;

// the header of the properties dialog: its title and the icon of the selection
public class PropertiesModel
{
	private final String title;
	private final String subtitle;
	private Icon selection;

	public PropertiesModel(String title, String subtitle, Icon selection)
	{
		this.title = title;
		this.subtitle = subtitle;
		this.selection = selection;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public Icon getSelection()
	{
		return selection;
	}

	public void setSelection(Icon selection)
	{
		this.selection = selection;
	}
}
