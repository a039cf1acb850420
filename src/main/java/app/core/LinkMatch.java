package app.core;

// A link found in a text: its start, its length and the link text.
public class LinkMatch
{
	public final int start;
	public final int length;
	public final String text;

	public LinkMatch( int start, int length, String text )
	{
		this.start = start;
		this.length = length;
		this.text = text;
	}
}
