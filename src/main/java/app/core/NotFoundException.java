package app.core;

public class NotFoundException extends RuntimeException
{
	private final Folder2 existingPart;

	public NotFoundException(Cursor name, Folder2 folder)
	{
		super(String.valueOf(name));
		this.existingPart = folder;
	}

	public NotFoundException(CursorException cause, Folder2 folder)
	{
		super(cause.getMessage(), cause);
		this.existingPart = folder;
	}

	// The deepest folder that was found.
	public Folder2 getExistingPart()
	{
		return existingPart;
	}
}
