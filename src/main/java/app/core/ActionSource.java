/*
 * Exposes a single StorageItem, the source, through getSource.
 */
package app.core;

public interface ActionSource {
	StorageItem getSource();
}
