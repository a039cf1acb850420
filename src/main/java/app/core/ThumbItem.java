package app.core;

// a file shown as a thumbnail; thumbnail tells whether its preview is loaded
public class ThumbItem extends FileListEntry
{
	private final boolean thumbnail;

	public ThumbItem(ExplorerContext context, ItemInfo info, boolean thumbnail)
	{
		super(context, info);
		this.thumbnail = thumbnail;
	}

	public boolean hasThumbnail()
	{
		return thumbnail;
	}
}
