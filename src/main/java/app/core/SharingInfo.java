package app.core;

// who an item is shared through
public interface SharingInfo
{
	Owner2 getOwner();
}
