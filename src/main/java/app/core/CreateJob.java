package app.core;

// Creates a folder; the name must be valid and free in the parent.
public class CreateJob extends BaseTransaction
{
	private final Folder parent;
	private final Cursor name;
	private final Key key;

	public CreateJob(Key deviceKey, Folder parent, Cursor name, long timeout10ths, long flags)
	{
		super(deviceKey, new Key[] { parent.getKey() });
		checkName(parent, name);
		this.parent = parent;
		this.name = name;
		this.key = Diagnostics.services().generate((byte) 17);
	}

	static void checkName(Folder parent, Cursor name)
	{
		if (name == null || !Validator.isValid(name.getName()))
			throw new InvalidNameException(name == null ? "" : name.getName());
		if (parent.findKey(name) != null)
			throw new DuplicateNameException(name.getName());
	}

	public Key getKey()
	{
		return key;
	}

	@Override
	protected void restore(RestoreSession session)
	{
		checkName(parent, name);
		Workspace.active().put(new FileStore(key, parent, name, false));
	}
}
