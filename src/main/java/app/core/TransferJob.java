/*
 * A transaction on the target folder's key. When restored, it copies one file node into that
 * folder under the given name, with a fresh key of the node's type.
 */
package app.core;

// Copies one item into a folder under the given name.
public class TransferJob extends BaseTransaction
{
	private final BatchCopyJob copy;

	public TransferJob(Key source, Key sourceFile, Folder target, ItemName name)
	{
		super(null, new Key[] { target.getKey() });
		FileNode node = (FileNode) Workspace.active().node(sourceFile);
		copy = new BatchCopyJob(null, target, new ItemName[] { name }, new Key[] { Diagnostics.services().generate(node.getNodeType()) }, new FileNode[] { node });
	}

	@Override
	protected void restore(RestoreSession session)
	{
		copy.restore(session);
	}
}
