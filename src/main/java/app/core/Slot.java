package app.core;

// a place a group creator fills while it creates a group
public class Slot
{
}
