package app.core;

// the context an owner is configured in
public class Context
{
}
