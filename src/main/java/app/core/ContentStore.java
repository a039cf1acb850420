/*
 * Gives the Content for a root ItemName through lock.
 */
package app.core;

public interface ContentStore {

	Content lock(ItemName root) throws ItemException, InterruptedException;
}
