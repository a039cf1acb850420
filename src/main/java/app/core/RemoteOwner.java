package app.core;

// the server side of an owner
public class RemoteOwner
{
	private final Owner2 owner;

	public RemoteOwner(Owner2 owner)
	{
		this.owner = owner;
	}

	// the company a group's new groups go to
	public RemoteHandle getHandle()
	{
		Company c = owner instanceof Company ? (Company) owner : owner.getCompany();
		return new RemoteHandle(new AcceptorContext(c == null ? null : c.getElement()));
	}

	// reads the owner again; an owner gone from the store is stale
	public void sync() throws ItemException, LeaseException, StaleOwnerException
	{
		if (!owner.isReady())
			throw new StaleOwnerException("owner gone: " + owner.getKey());
	}
}
