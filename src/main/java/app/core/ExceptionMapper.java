/*
 * Copies a store failure's message into an ItemException, keeps the store failure as its cause,
 * and flags it recoverable only for access failures.
 */
package app.core;

// Turns store failures into item failures.
public final class ExceptionMapper
{
	private ExceptionMapper()
	{
	}

	public static ItemException map(StoreException e)
	{
		ItemException out = new ItemException(e.getMessage(), e instanceof StoreAccessException ? ItemException.RECOVERABLE : 0);
		out.initCause(e);
		return out;
	}
}
