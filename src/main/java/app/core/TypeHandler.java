package app.core;

// Tells item names the type of an item from its name.
public class TypeHandler
{
}
