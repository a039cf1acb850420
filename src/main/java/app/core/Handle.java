package app.core;

/**
 * An open way into an item's content.
 */
public interface Handle
{
}
