package app.core;

// The session's own resources.
public class SessionStore extends ResourceStore
{
}
