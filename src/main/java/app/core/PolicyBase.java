package app.core;

// Decides what a transaction may change in a store it is applied to.
public abstract class PolicyBase
{
	private final Key rootKey;

	protected PolicyBase(Key rootKey)
	{
		this.rootKey = rootKey;
	}
}
