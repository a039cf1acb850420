package app.core;

// What a request context asks the user for.
public class ContextRequest
{
}
