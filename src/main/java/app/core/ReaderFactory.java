package app.core;

// Makes the readers of the store's records.
public class ReaderFactory
{
}
