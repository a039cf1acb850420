package app.core;

public interface ContentStore {

	Content lock(Cursor root) throws ItemException, InterruptedException;
}
