/*
 * Receives child entries one at a time, each as a ChildEntry.
 */
package app.core;

public interface ChildVisitor
{
	void accept(ChildEntry entry);
}
