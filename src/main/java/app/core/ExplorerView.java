package app.core;

// the view an explorer item opens
public interface ExplorerView
{
}
