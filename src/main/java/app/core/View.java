package app.core;

// a reference to an item, such as a company's owner or a group's member
public interface View
{
	// the item once loaded
	Object getTarget();

	BaseItem asItem() throws ItemException;

	String getDisplayName() throws ItemException;

	Key getKey() throws ItemException;
}
