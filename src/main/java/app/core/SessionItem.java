package app.core;

// The current session.
public interface SessionItem extends ItemHandle
{
}
