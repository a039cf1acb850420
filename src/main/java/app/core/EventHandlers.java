package app.core;

// The kernel's handler for store events.
public class EventHandlers
{
}
