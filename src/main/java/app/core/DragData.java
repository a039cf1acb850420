package app.core;

import org.eclipse.swt.dnd.DND;

// The drag started in this program, with the DND operations its source allows.
public class DragData {
	private static volatile DragData active;

	private final Identity sourceIdentity;
	private final DragItem[] items;
	private final int operations;

	public DragData(Identity sourceIdentity, DragItem[] items, int operations) {
		this.sourceIdentity = sourceIdentity;
		this.items = items;
		this.operations = operations;
	}

	// Set when a drag starts here, null when it ends.
	public static void setActive(DragData drag) {
		active = drag;
	}

	public static DragData getActive() {
		return active;
	}

	public Identity getSourceIdentity() {
		return sourceIdentity;
	}

	public DragItem[] getItems() {
		return items;
	}

	public StorageItem[] getTransferItems() throws ItemException {
		StorageItem[] result = new StorageItem[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i].getSource();
		}
		return result;
	}

	public boolean allowsMove() {
		return (operations & DND.DROP_MOVE) != 0;
	}

	public boolean allowsLink() {
		return (operations & DND.DROP_LINK) != 0;
	}

	public boolean allowsDrop() {
		return operations != DND.DROP_NONE && items.length > 0;
	}

	public boolean copiesFiles() {
		return (operations & DND.DROP_COPY) != 0;
	}

	// Feedback for a move or copy; null leaves links to the target's description.
	public String describe(int operation) {
		if ((operations & operation & DND.DROP_MOVE) != 0) {
			return TransferMode.MOVE.getVerb();
		}
		if ((operations & operation & DND.DROP_COPY) != 0) {
			return TransferMode.COPY.getVerb();
		}
		return null;
	}

	// Library items (links) may always be moved between libraries.
	public static boolean allowsLibraryMove(DragItem[] items) {
		for (DragItem i : items) {
			if (!(i.getSource() instanceof ItemLink) || ((ItemLink) i.getSource()).getItem().getType() != 19) {
				return false;
			}
		}
		return items.length > 0;
	}

	public static boolean blocksFolderMove(DragItem[] items) {
		for (DragItem i : items) {
			if (i.getSource() instanceof StorageFolder && !i.getSource().isWritable()) {
				return true;
			}
		}
		return false;
	}
}
