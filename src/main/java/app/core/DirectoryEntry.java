/*
 * Content that lists children and says whether files or folders may be added.
 */
package app.core;

public interface DirectoryEntry extends Content, ChildLister {

	boolean canAddFiles();

	boolean canCreateFolders();
}
