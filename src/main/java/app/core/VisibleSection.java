package app.core;

// a details section that follows the navigator's selection
public interface VisibleSection
{
	void selectionChanged(Selection oldSelection, Selection newSelection);

	void onActiveChanged(boolean active);
}
