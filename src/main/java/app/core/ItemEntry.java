package app.core;

// a row of a list that stands for an item, read when asked for
public interface ItemEntry
{
	StorageItem getItem() throws ItemException;
}
