/*
 * A library view of the recycle bin that defaults to My Files.
 */
package app.core;

public class TrashView extends LibraryItem
{
	public TrashView(RecycleBinFolder folder, Section type)
	{
		super(folder, type == null ? Section.MY_FILES : type);
	}
}
