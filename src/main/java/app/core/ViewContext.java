package app.core;

/**
 * What the folders tree is shown with: the workbench that draws its rows and the store it lists.
 */
public interface ViewContext
{
	interface Store
	{
		StorageFolder getPersonalRoot() throws ItemException;

		BaseItem getItem(Key key);
	}

	interface RendererFactory
	{
		ItemRenderer createLeftRenderer(StorageItem item);

		ItemRenderer createRightRenderer(StorageItem item);
	}

	interface Workbench
	{
		RendererFactory getRendererFactory();
	}

	Workbench getWorkbench();

	Store getStore();
}
