package app.core;

// marks folders that only gather other items and have no place of their own
public interface VirtualFolder
{
}
