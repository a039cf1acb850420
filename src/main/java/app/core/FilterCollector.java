/*
 * A visitor that adds each entry to the caller's list when the filter accepts it, or every entry
 * when the filter is null.
 */
package app.core;

import java.util.List;

public class FilterCollector implements ChildVisitor
{
	private final Filter filter;
	private final List<ChildEntry> out;

	public FilterCollector(ChildrenNode node, Filter filter, List<ChildEntry> out)
	{
		this.filter = filter;
		this.out = out;
	}

	@Override
	public void accept(ChildEntry e)
	{
		if (filter == null || filter.accept(e))
			out.add(e);
	}
}
