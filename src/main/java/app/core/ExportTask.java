/*
 * Runnable that hands one item and its target folder to the visitor's exportItem, so a pool can
 * run each export on its own.
 */
package app.core;

import java.io.File;

// Exports one item on the exporter's pool.
class ExportTask implements Runnable {
	private final ExportVisitor visitor;
	private final StorageItem item;
	private final File folder;

	ExportTask(ExportVisitor visitor, StorageItem item, File folder) {
		this.visitor = visitor;
		this.item = item;
		this.folder = folder;
	}

	@Override
	public void run() {
		visitor.exportItem(item, folder);
	}
}
