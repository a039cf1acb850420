package app.core;

// Number of items and bytes below a folder.
public class SizeStats
{
	private long limit = Long.MAX_VALUE;
	private long items, bytes;
	private boolean partial;

	public SizeStats()
	{
	}

	public SizeStats(long items, long bytes)
	{
		this.items = items;
		this.bytes = bytes;
	}

	public static long unlimited()
	{
		return Long.MAX_VALUE;
	}

	public void setLimit(long limit)
	{
		this.limit = limit;
	}

	// Counting stops once the limit of items is reached; the result is then partial.
	public boolean shouldCount()
	{
		if (items >= limit) {
			partial = true;
			return false;
		}
		return true;
	}

	// A folder counts as one item.
	public void addFolder()
	{
		items++;
	}

	public void addItems(int n)
	{
		items += n;
	}

	public void addSize(long n)
	{
		bytes += n;
	}

	public void setIncomplete(boolean partial)
	{
		this.partial = partial;
	}

	public boolean isPartial()
	{
		return partial;
	}

	public long getItemCount()
	{
		return items;
	}

	public long getSize()
	{
		return bytes;
	}
}
