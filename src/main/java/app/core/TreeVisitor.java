package app.core;

// Visits the items of a storage tree; folders are entered and left around their children.
public abstract class TreeVisitor {
	public abstract VisitResult visit(Object item);

	public abstract void enterDirectory(StorageFolder folder);

	public abstract void leaveDirectory();
}
