/*
 * A node that can produce a copy of itself, returned as a NodeCopy.
 */
package app.core;

public interface NodeCopy
{
	NodeCopy cloneNode();
}
