/*
 * Receives an event about an item, with the event's kind and an optional hint.
 */
package app.core;

public interface ItemListener
{
	void onItemEvent(ItemHandle item, ItemEvent event, Object hint);
}
