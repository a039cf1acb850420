package app.core;

// the item cannot list or show what was asked of it
public class UnsupportedException extends Exception
{
}
