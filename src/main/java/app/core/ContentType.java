package app.core;

// MIME type of imported content.
public class ContentType
{
	private final String mime;

	public ContentType(String mime)
	{
		this.mime = mime;
	}

	@Override
	public String toString()
	{
		return mime;
	}
}
