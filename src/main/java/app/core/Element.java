package app.core;

// one element of an item's content
public class Element
{
	// index into IconTable.iconPaths; -1 for a kind that names its own icon
	public int getType()
	{
		return -1;
	}

	public String getIconSource()
	{
		return "NEWSTYLE/file_16.png";
	}
}
