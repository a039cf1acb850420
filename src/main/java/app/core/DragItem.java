/*
 * Wraps one dragged storage item and hands it to actions as their source.
 */
package app.core;

// One dragged item.
public class DragItem implements ActionSource {
	private final StorageItem source;

	public DragItem(StorageItem source) {
		this.source = source;
	}

	@Override
	public StorageItem getSource() {
		return source;
	}
}
