package app.core;

// Marks the storage folders of the explorer.
public interface StorageMarker
{
}
