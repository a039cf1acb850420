/*
 * Copies nodes into one target folder, as a transaction whose only target is that folder. Each
 * node is copied under the key and name at the same index. plan maps each source folder's key to
 * its new key. restore creates an empty FileStore for each folder. For a file it builds a FileKey
 * with the same size and target, copies the content file when one exists and registers it with
 * BlockServer.
 */
package app.core;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import com.lanladex.service.blocks.BlockServer;

// Copies nodes into a folder under new keys. A folder is copied empty: its children follow
// through getResults.
public class BatchCopyJob extends BaseTransaction
{
	private final Folder target;
	/**
	 * Parallel to nodes: names[i] and keys[i] belong to nodes[i], so both arrays must be at least
	 * as long as nodes.
	 */
	private final ItemName[] names;
	private final Key[] keys;
	private final FileNode[] nodes;
	private final Map results = new HashMap();

	public BatchCopyJob(Session session, Folder target, ItemName[] names, Key[] keys, FileNode[] nodes)
	{
		super(null, new Key[] { target.getKey() });
		this.target = target;
		this.names = names;
		this.keys = keys;
		this.nodes = nodes;
	}

	/**
	 * restore never calls this, so getResults stays empty unless plan is called.
	 */
	public void plan()
	{
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] instanceof Folder)
				results.put(nodes[i].getKey(), keys[i]);
	}

	// Source folder key to the key of its copy.
	public Map getResults()
	{
		return results;
	}

	@Override
	@SneakyThrows(IOException.class)
	protected void restore(RestoreSession session)
	{
		for (int i = 0; i < nodes.length; i++) {
			CreateJob.checkName(target, names[i]);
			if (nodes[i] instanceof Folder) {
				Workspace.active().put(new FileStore(keys[i], target, names[i], false));
				continue;
			}
			FileKey from = (FileKey) nodes[i];
			FileKey copy = new FileKey(keys[i], target, names[i], from.getSize(), from.getTarget());
			// A file with no local content gets only its entry, with the source's size.
			if (from.getContentFile().isFile()) {
				// The copy's content directory may not exist yet.
				copy.getContentFile().getParentFile().mkdirs();
				// Copying without options fails if the destination file already exists.
				Files.copy(from.getContentFile().toPath(), copy.getContentFile().toPath());
				BlockServer.store(copy.getContentFile(), Piece.BLOCK_SIZE);
			}
			Workspace.active().put(copy);
		}
	}
}
