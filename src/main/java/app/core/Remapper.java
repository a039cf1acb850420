/*
 * Declares remapping of an item source and marking an entry node deleted.
 */
package app.core;

public interface Remapper
{
	ItemSource remapItem(ItemSource item);
	void markDeleted(EntryNode entry);
}
