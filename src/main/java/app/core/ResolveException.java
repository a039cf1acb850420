/*
 * A checked exception whose message embeds the unresolved node's string form.
 */
package app.core;

public class ResolveException extends Exception
{
	public ResolveException(ItemSource node)
	{
		super("Cannot resolve " + node);
	}
}
