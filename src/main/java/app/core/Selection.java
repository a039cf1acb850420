package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The items selected in a folder view. 'selected' is the actions object of a single selected
// folder, 'owner' the folder whose children are shown; 'data' is the raw selection of a panel.
public class Selection {
	public static final Selection EMPTY = new Selection(null, null, Collections.emptyList());

	private final ItemActions selected;
	private final FolderChildren owner;
	private final List<SelectionItem> items;
	private Object data;

	public Selection(ItemActions selected, FolderChildren owner, List<SelectionItem> items) {
		this.selected = selected;
		this.owner = owner;
		this.items = items;
	}

	public Selection(Object data) {
		this(null, null, Collections.emptyList());
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int size() {
		return items.size();
	}

	public List<SelectionItem> getItems() {
		return items;
	}

	public boolean isItemSelection() {
		return data == null && !items.isEmpty();
	}

	public boolean isSingleItem() {
		return items.size() == 1;
	}

	public StorageItem getItem() {
		return items.isEmpty() ? null : items.get(0).getSource();
	}

	public BaseItem getBaseItem() {
		return getItem() instanceof ItemLink ? ((ItemLink) getItem()).getItem() : null;
	}

	public boolean hasSingleBaseItem() {
		return isSingleItem() && getBaseItem() != null;
	}

	public boolean hasItemActions() {
		return selected != null;
	}

	// The selected folder's actions, else those of the shown folder.
	public ItemActions getItemActions() {
		return selected != null ? selected : owner;
	}

	public BaseItem getRef() {
		return selected != null && selected.isLibraryBacked() ? selected.requireLibrary() : null;
	}

	public FolderChildren getOwnerFolder() {
		return owner;
	}

	public StorageFolder getParentFolder() {
		StorageItem shown = owner == null ? null : owner.getSource();
		return shown instanceof StorageFolder ? (StorageFolder) shown : null;
	}

	public List<ItemRef> getRefs() {
		List<ItemRef> refs = new ArrayList<>();
		for (SelectionItem i : items) {
			if (i.getSource() instanceof ItemLink) {
				refs.add(((ItemLink) i.getSource()).getNode());
			}
		}
		return refs;
	}
}
