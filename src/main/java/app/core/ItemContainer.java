package app.core;

// holds explorer items and hears when one changes
public interface ItemContainer
{
	void itemChanged(ExplorerItem item);
}
