package app.core;

// carries an ItemException where no checked exception may pass
public class ItemRuntimeException extends RuntimeException
{
	public ItemRuntimeException(ItemException cause)
	{
		super(cause);
	}
}
