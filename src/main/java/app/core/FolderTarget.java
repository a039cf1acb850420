package app.core;

// Where copied or added items go.
public class FolderTarget
{
}
