package app.core;

// accepts new items on the server side of an owner
public class Acceptors
{
	private static final Acceptors GROUPS = new Acceptors();

	public static Acceptors getGroupAcceptor()
	{
		return GROUPS;
	}

	// the key of the new group
	public Key accept(GroupSpec name, GroupRoot root, AcceptorContext context) throws InterruptedException, ConflictException
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
