package app.core;

// The kernel's handler for item requests.
public class ItemHandlers
{
}
