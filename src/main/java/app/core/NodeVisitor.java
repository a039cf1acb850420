/*
 * Callback that is invoked with a FileNode during a visit.
 */
package app.core;

public interface NodeVisitor
{
	void visit(FileNode node);
}
