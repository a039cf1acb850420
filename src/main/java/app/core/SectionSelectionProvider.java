/*
 * Exposes a pane's section and selection state, and accepts selection listeners.
 */
package app.core;

public interface SectionSelectionProvider
{
	SelectionState getSelectionState();

	Section getSection();

	void addSelectionListener(VisibleSection listener);
}
