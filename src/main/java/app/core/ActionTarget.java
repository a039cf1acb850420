package app.core;

// The window an add action works on: its selection, current folder and view.
public interface ActionTarget {
	SelectionActions getSelectionActions();

	ItemActions getItemActions();

	StorageFolder getCurrentFolder() throws ItemException;

	StorageItem getSelectedItem();

	ControlView getView();
}
