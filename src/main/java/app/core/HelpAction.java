package app.core;

// a page whose content is a link to help
public class HelpAction extends PageContent
{
	private final String label;
	private String url;

	public HelpAction(Icon icon, Icon secondary, String label)
	{
		super(icon, secondary);
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
