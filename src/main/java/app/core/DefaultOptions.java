package app.core;

// The options a frame opens with when the caller gives none.
public class DefaultOptions
{
}
