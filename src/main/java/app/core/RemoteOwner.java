package app.core;

// the server side of an owner
public class RemoteOwner
{
	public RemoteHandle getHandle()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void sync() throws ItemException, LeaseException, StaleOwnerException
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
