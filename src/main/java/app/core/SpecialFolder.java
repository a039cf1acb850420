package app.core;

// A folder item with a fixed role (home, recycle bin, ...), which items cannot be pasted into.
public abstract class SpecialFolder extends FolderItem
{
}
