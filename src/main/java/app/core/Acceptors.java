package app.core;

// accepts new items on the server side of an owner
public class Acceptors
{
	private static final Acceptors GROUPS = new Acceptors();

	public static Acceptors getGroupAcceptor()
	{
		return GROUPS;
	}

	// the key of the new group, made under the context's company
	public Key accept(GroupSpec name, GroupRoot root, AcceptorContext context) throws InterruptedException, ConflictException
	{
		if (context.company == null || Directory.companyOf(root) != context.company)
			throw new AcceptorException("no company for " + root);
		Key key = Diagnostics.instance().getKeyGenerator().generate(Directory.GROUP);
		try
		{
			GroupCreator creator = new GroupCreator(context.company, new Slot[3], name, key);
			creator.execute();
			creator.finish();
			GroupAttacher attacher = new GroupAttacher(context.company, key);
			attacher.execute();
			attacher.finish();
		}
		catch (ApplyException e)
		{
			if (e.getCause() instanceof NameTakenException)
				throw (NameTakenException) e.getCause();
			throw new AcceptorException(e.getMessage());
		}
		return key;
	}
}
