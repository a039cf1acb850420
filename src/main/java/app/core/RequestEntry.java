package app.core;

// a pending request shown among a folder's content
public class RequestEntry extends ThumbItem
{
	public RequestEntry(ExplorerContext context, ItemInfo info, boolean thumbnail)
	{
		super(context, info, thumbnail);
	}
}
