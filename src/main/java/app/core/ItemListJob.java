package app.core;

import java.util.List;

// Lists the items of a transfer or delete (with their children) before it starts; counts its progress.
public class ItemListJob {
	final List<?> items;
	final Object parent;
	final boolean recursive;
	final long limit;
	final boolean quiet;

	public ItemListJob(List<?> items, Object parent, boolean recursive, boolean quiet) {
		this(items, parent, recursive, Long.MAX_VALUE, quiet);
	}

	public ItemListJob(List<?> items, Object parent, boolean recursive, long limit, boolean quiet) {
		this.items = items;
		this.parent = parent;
		this.recursive = recursive;
		this.limit = limit;
		this.quiet = quiet;
	}

	public void start() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
