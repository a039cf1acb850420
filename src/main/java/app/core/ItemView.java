/*
 * Holds a view's title, library folder, key and section; all four are final fields set once by the
 * constructor and returned as they are by the getters.
 */
package app.core;

/**
 * The view of one library, opened in the given section.
 */
public class ItemView implements ExplorerView
{
	private final String title;
	private final FolderItem library;
	private final Key ref;
	private final Section section;

	public ItemView(String title, FolderItem library, Key ref, Section section)
	{
		this.title = title;
		this.library = library;
		this.ref = ref;
		this.section = section;
	}

	public String getTitle()
	{
		return title;
	}

	public FolderItem getLibrary()
	{
		return library;
	}

	public Key getRef()
	{
		return ref;
	}

	public Section getSection()
	{
		return section;
	}
}
