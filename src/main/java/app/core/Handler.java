package app.core;

// Policy object attached to a node: how it merges with and applies to another node.
public abstract class Handler extends Serializer implements Cloneable
{
	public void merge(FileNode target, Handler other) { throw new UnsupportedOperationException("pending: store"); }
	public void apply(FileNode target, Handler other) throws HandlerException { throw new UnsupportedOperationException("pending: store"); }

	public Handler copy()
	{
		try {
			return (Handler) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
