/*
 * Names the three kinds of child that the explorer lists: files, folders and requests.
 */
package app.core;

public enum ItemKind
{
	FILES, FOLDERS, REQUESTS
}
