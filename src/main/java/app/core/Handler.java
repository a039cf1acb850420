package app.core;

import java.nio.ByteBuffer;

// Policy object attached to a node: how it merges with and applies to another node. It is also
// the policy the node gives to its content: a password for shared links, and whether file
// operations are allowed.
public class Handler extends Serializer implements Cloneable, ParentRef, Policy
{
	private String password;
	private boolean fileOps = true;

	// Keeps its own values and takes the other's where it has none.
	public void merge(FileNode target, Handler other)
	{
		if (other != null && password == null)
			password = other.password;
	}

	public void apply(FileNode target, Handler other) throws HandlerException
	{
		if (other == null)
			throw new HandlerException("No handler to apply to " + target);
		password = other.password;
		fileOps = other.fileOps;
	}

	public Handler copy()
	{
		try {
			return (Handler) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Policy getPolicy() { return this; }
	@Override
	public String getPassword() { return password; }
	@Override
	public boolean fileOps() { return fileOps; }
	@Override
	public short getType() { return 34; }

	@Override
	public int serialize(ByteBuffer buf)
	{
		FieldReader.writeString(password, buf);
		FieldReader.writeBoolean(fileOps, buf);
		return 1;
	}

	@Override
	public int deserialize(ByteBuffer buf)
	{
		password = FieldReader.readString(buf);
		fileOps = FieldReader.readBoolean(buf);
		return 1;
	}
}
