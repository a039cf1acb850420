package app.core;

// A link kept in the links array of its target (see FileNode.replaceLink).
public interface LinkNode extends LinkedNode
{
}
