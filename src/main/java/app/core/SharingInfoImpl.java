/*
 * Immutable SharingInfo that returns the owner it was given when built.
 */
package app.core;

public class SharingInfoImpl implements SharingInfo
{
	private final Owner2 owner;

	public SharingInfoImpl(Owner2 owner)
	{
		this.owner = owner;
	}

	@Override
	public Owner2 getOwner()
	{
		return owner;
	}
}
