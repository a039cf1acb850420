/*
 * ItemGroup over a given array, which getItems returns itself, uncopied.
 */
package app.core;

public class SimpleItemGroup implements ItemGroup
{
	private final StorageItem[] items;

	public SimpleItemGroup(StorageItem[] items)
	{
		this.items = items;
	}

	@Override
	public StorageItem[] getItems()
	{
		return items;
	}
}
