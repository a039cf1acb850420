/*
 * Runs at most once, guarded by started, and only after the listing in dialog[0] is no longer
 * pending. A link transfer, or one with any linked items, goes to the folder in a single call.
 * Otherwise the conflict resolver names each item, items it gives no name are dropped, and the
 * rest are transferred. Errors are reported to the target, and the options' work is always ended
 * and the view refreshed.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// Starts the copy, move or link of items once the listing job is done.
class TransferStarter implements Runnable {
	final ItemActions target;
	final ActionOptions[] options;
	final ItemRef[] items;
	final JobDialog[] dialog;
	final TransferMode mode;
	private final AtomicBoolean started = new AtomicBoolean();

	TransferStarter(ItemActions target, ActionOptions[] options, ItemRef[] items, JobDialog[] dialog, TransferMode mode) {
		this.target = target;
		this.options = options;
		this.items = items;
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void run() {
		// Pending is checked first, so a call that comes too early leaves started unset and a
		// later call can still begin the transfer.
		if (ItemListJob.pending(dialog[0]) || started.getAndSet(true)) {
			return;
		}
		ImportConflictResolver resolver = new ImportConflictResolver(options[0]);
		try {
			FolderItem folder = (FolderItem) ((ItemLink) target.getSource()).getItem();
			if (mode == TransferMode.LINK || ItemRef.asLinks(items).length > 0) {
				folder.transfer(Kernel.getInstance().getSession(), mode, options[0], items);
				return;
			}
			// each name taken in the folder is put to the user first
			List<ItemRef> kept = new ArrayList<>();
			List<ItemName> names = new ArrayList<>();
			for (ItemRef r : items) {
				ItemName name = resolver.nameFor(folder, r.asItem());
				if (name != null) {
					kept.add(r);
					names.add(name);
				}
			}
			if (!kept.isEmpty())
				folder.transferItems(Kernel.getInstance().getSession(), mode, options[0], names.toArray(new ItemName[0]), kept.toArray(new ItemRef[0]));
		} catch (ConflictException e) {
			target.report(new WrappedException(Messages.getString("Error.Exporter.nocopy", resolver.entryName.getName()), e, false));
		} catch (Exception e) {
			target.report(e);
		} finally {
			options[0].done();
			target.refreshControl(target.getActiveControl());
		}
	}
}
