package app.core;

import java.io.File;

// The job of inserting local paths into the target of an ItemActions.
class InsertTask implements Runnable {
	final ItemActions target;
	final String[] paths;

	InsertTask(ItemActions target, String[] paths) {
		this.target = target;
		this.paths = paths;
	}

	@Override
	public void run() {
		insert(target, paths, new NullListener());
	}

	// Each file or folder is imported once the free space covers them all; a taken name is put to the user.
	static void insert(ItemActions target, String[] paths, ActionOptions options) {
		try {
			BaseItem item = target.getSource() instanceof ItemLink ? ((ItemLink) target.getSource()).getItem() : null;
			if (!(item instanceof FolderItem)) {
				throw new WrappedException(Messages.getString("Error.FileAddAction.2"), false);
			}
			if (!target.hasSpaceFor(paths)) {
				throw new WrappedException(Messages.getString("InsertTask.space"), false);
			}
			ImportConflictResolver resolver = new ImportConflictResolver(options);
			for (String p : paths) {
				resolver.add((FolderItem) item, new File(p));
				options.worked(1);
			}
		} catch (ConflictException e) {
			target.report(new WrappedException(Messages.getString("Error.FileAddAction.2"), e, false));
		} catch (Exception e) {
			target.report(e);
		} finally {
			options.done();
		}
	}
}
