package app.core;

/**
 * Items shown together under one heading.
 */
public interface ItemGroup
{
	StorageItem[] getItems();
}
