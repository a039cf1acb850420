package app.core;

// What a transaction resolves to when it is sent.
public interface ResolvedItem
{
}
