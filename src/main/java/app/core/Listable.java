package app.core;

// An item whose children can be listed in the explorer.
public interface Listable extends SourceNode
{
}
