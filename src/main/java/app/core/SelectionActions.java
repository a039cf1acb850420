package app.core;

// The actions of the selected item of a window.
public abstract class SelectionActions extends ItemActions {
	public SelectionActions(ActionContext context, StorageItem source) {
		super(context, source);
	}

	// The contribution with the given id; null gives the default one.
	public abstract Contribution findContribution(String id);
}
