/*
 * Callback that is applied to a single FileNode.
 */
package app.core;

public interface NodeAction
{
	void apply(FileNode node);
}
