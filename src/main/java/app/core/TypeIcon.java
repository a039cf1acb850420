package app.core;

// the icon an element names for itself
public class TypeIcon extends UrlIcon
{
	public TypeIcon(String path)
	{
		super(path);
	}
}
