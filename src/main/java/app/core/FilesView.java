package app.core;

// a user folder shown as the user's own files
public class FilesView extends LibraryItem
{
	public FilesView(UserFolder folder)
	{
		super(folder, Section.MY_FILES);
	}
}
