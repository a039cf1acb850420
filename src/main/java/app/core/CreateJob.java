package app.core;

import java.nio.ByteBuffer;

// Creates a folder; the name must be valid and free in the parent.
public class CreateJob extends BaseTransaction
{
	private Folder parent;
	private ItemName name;
	private Key key;

	public CreateJob()
	{
	}

	public CreateJob(Key deviceKey, Folder parent, ItemName name, long timeout10ths, long flags)
	{
		super(deviceKey, new Key[] { parent.getKey() });
		checkName(parent, name);
		this.parent = parent;
		this.name = name;
		this.key = Diagnostics.services().generate((byte) 17);
	}

	static void checkName(Folder parent, ItemName name)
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
	protected boolean isRecoverable()
	{
		return true;
	}

	@Override
	public int writeBody(ByteBuffer out)
	{
		key.toBytes(out);
		FieldReader.writeString(name.getName(), out);
		return super.writeBody(out);
	}

	@Override
	public int readBody(ByteBuffer in)
	{
		key = Key.read(in);
		name = ItemName.of(FieldReader.readString(in));
		return super.readBody(in);
	}

	@Override
	protected void restore(RestoreSession session)
	{
		// a job read from the queue finds its folder when it runs, after the jobs before it
		if (parent == null)
			parent = (Folder) Workspace.active().node(getTargetKey());
		checkName(parent, name);
		Workspace.active().put(new FileStore(key, parent, name, false));
	}
}
