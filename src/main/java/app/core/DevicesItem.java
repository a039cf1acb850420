package app.core;

// The devices view; one for the program.
public class DevicesItem extends SectionItem
{
	private static final DevicesItem instance = new DevicesItem();
	private BaseItem selection;

	private DevicesItem()
	{
		super( "devices", Section.MY_ROOF_DEVICES );
	}

	public static DevicesItem getInstance()
	{
		return instance;
	}

	public void setSelection( BaseItem selection )
	{
		this.selection = selection;
	}

	public BaseItem getSelection()
	{
		return selection;
	}
}
