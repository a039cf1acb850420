package app.core;

// Tells cursors the type of an item from its name.
public class TypeHandler
{
}
