package app.core;

// Passes the entries of a folder to a visitor, folders only if asked for.
public class ForEachHandler implements ChildVisitor
{
	private final ChildVisitor visitor;
	private final boolean folders;

	public ForEachHandler(FolderItem folder, ChildVisitor visitor, boolean folders)
	{
		this.visitor = visitor;
		this.folders = folders;
	}

	@Override
	public void accept(ChildEntry entry)
	{
		if (folders || !entry.key().isFolder()) {
			visitor.accept(entry);
		}
	}
}
