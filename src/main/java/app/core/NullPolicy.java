package app.core;

// Policy of a root its store does not own: the store imposes nothing.
public class NullPolicy extends PolicyBase
{
	public NullPolicy(Key rootKey)
	{
		super(rootKey);
	}
}
