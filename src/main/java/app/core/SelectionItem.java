package app.core;

// One selected item.
public class SelectionItem {
	private final StorageItem source;

	public SelectionItem(StorageItem source) {
		this.source = source;
	}

	public StorageItem getSource() {
		return source;
	}

	public boolean isAvailable() {
		try {
			return source.isAvailable();
		} catch (ItemException e) {
			return false;
		}
	}

	// Narrows the delete mode: a read-only item forbids deleting, an item already in the bin is removed from it.
	public DeleteMode resolveDeleteMode(DeleteMode mode) throws ItemException {
		if (!source.isWritable()) {
			return DeleteMode.NONE;
		}
		if (mode == DeleteMode.MOVE_TO_BIN && source.isDeleted()) {
			return DeleteMode.REMOVE_FROM_BIN;
		}
		return mode;
	}
}
