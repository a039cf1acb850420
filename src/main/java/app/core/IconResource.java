package app.core;

// An icon of the program's own images.
public class IconResource
{
	private final String path;

	public IconResource( String path )
	{
		this.path = path;
	}

	public UrlIcon createIcon()
	{
		return new UrlIcon( path );
	}
}
