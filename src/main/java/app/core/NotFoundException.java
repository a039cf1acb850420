/*
 * Unchecked not-found error that carries a folder. It is built either from a name or from a
 * wrapped ItemNameException, whose message it reuses.
 */
package app.core;

public class NotFoundException extends RuntimeException
{
	private final FolderItem existingPart;

	public NotFoundException(ItemName name, FolderItem folder)
	{
		// String.valueOf turns a null name into the message "null" instead of failing.
		super(String.valueOf(name));
		this.existingPart = folder;
	}

	public NotFoundException(ItemNameException cause, FolderItem folder)
	{
		super(cause.getMessage(), cause);
		this.existingPart = folder;
	}

	// The deepest folder that was found.
	public FolderItem getExistingPart()
	{
		return existingPart;
	}
}
