package app.core;

// Something the kernel keeps open for the session and releases at its end.
public class ResourceStore
{
}
