package app.core;

// Shown in place of the root when even the root cannot be opened.
public class ErrorExplorerItem extends SectionItem
{
	public ErrorExplorerItem( WrappedException error )
	{
		super( String.valueOf( error.getMessage() ), Section.MY_FILES );
		setError( error );
	}

	@Override
	public ExplorerItem getParent()
	{
		return null;
	}
}
