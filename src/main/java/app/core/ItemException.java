/*
 * An unchecked item error that carries a kind code, which the is... methods test.
 */
package app.core;

// Unchecked: it is caught around many calls that cannot throw it.
public class ItemException extends RuntimeException
{
	public static final int DELETED = 1, MISSING = 2, DENIED = 3, IGNORABLE = 4, RECOVERABLE = 5;

	private final int kind;

	public ItemException()
	{
		this((String) null);
	}

	public ItemException(String message)
	{
		// Kind 0 matches none of the five codes, so every is... test returns false for it.
		this(message, 0);
	}

	public ItemException(String message, int kind)
	{
		super(message);
		this.kind = kind;
	}

	public ItemException(Throwable cause)
	{
		super(cause);
		// Wrapping another throwable marks the error as recoverable.
		this.kind = RECOVERABLE;
	}

	public boolean isDeleted()
	{
		return kind == DELETED;
	}

	public boolean isMissing()
	{
		// A deleted item also counts as missing, so both tests return true for DELETED.
		return kind == MISSING || kind == DELETED;
	}

	public boolean isAccessDenied()
	{
		return kind == DENIED;
	}

	public boolean isIgnorable()
	{
		return kind == IGNORABLE;
	}

	public boolean isRecoverable()
	{
		return kind == RECOVERABLE;
	}
}
