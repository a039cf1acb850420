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
		// items in the bin are read-only, yet they can be removed from it
		if (source.isDeleted()) {
			return mode == DeleteMode.MOVE_TO_BIN ? DeleteMode.REMOVE_FROM_BIN : mode;
		}
		if (!source.isWritable()) {
			return DeleteMode.NONE;
		}
		return mode;
	}
}
