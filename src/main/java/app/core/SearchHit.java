/*
 * Holds the ItemRef of one search result, fixed at construction.
 */
package app.core;

public class SearchHit {

	private final ItemRef itemRef;

	public SearchHit(ItemRef itemRef) {
		this.itemRef = itemRef;
	}

	public ItemRef getItemRef() {
		return itemRef;
	}
}
