package app.core;

// Anything that can stand for an item of the store.
public interface ItemHandle
{
	void refresh();
}
