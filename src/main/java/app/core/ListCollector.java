/*
 * Child visitor that appends each visited entry to the caller's list, in the order visited.
 */
package app.core;

import java.util.List;

public class ListCollector implements ChildVisitor
{
	private final List<ChildEntry> out;

	public ListCollector(ChildrenNode node, List<ChildEntry> out)
	{
		this.out = out;
	}

	@Override
	public void accept(ChildEntry e)
	{
		out.add(e);
	}
}
