package app.core;

// Makes the writers of the store's records.
public class WriterFactory
{
}
