package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import com.lanladex.service.blocks.BlockServer;

import lombok.SneakyThrows;

// Imports content into a folder as a new file, or a local folder with what it holds. The content
// is opened when the job is made, since the caller may dispose it right after, and copied once
// its file is in the store, telling the file of its progress; the copy takes the content's name
// only once it is whole.
public class ImportJob extends BaseTransaction
{
	private Folder target;
	private ItemName name;
	private boolean overwrite;
	private Key key;
	private File local;
	private long size;
	private InputStream in;

	public ImportJob()
	{
	}

	private ImportJob(Folder target, ItemName name, ContentSource content, boolean overwrite) throws IOException
	{
		super(null, new Key[] { target.getKey() });
		this.target = target;
		this.name = name;
		this.overwrite = overwrite;
		local = content instanceof FileAccess && ((FileAccess) content).getFile().isDirectory() ? ((FileAccess) content).getFile() : null;
		key = Diagnostics.services().generate(local != null ? (byte) 17 : (byte) 18);
		if (local == null) {
			in = content.openInputStream();
			// a local file's length; a stream's is known when the copy ends
			size = content instanceof FileAccess ? ((FileAccess) content).getFile().length() : 0;
		}
	}

	public static ImportJob create(Session session, Folder target, Long streamId, ItemName name, ContentSource content, ActionOptions options, boolean overwrite, boolean record) throws CopyException
	{
		try {
			return new ImportJob(target, name, content, overwrite);
		} catch (IOException e) {
			CopyException c = new CopyException(Messages.getString("Error.Exporter.nocopy", ((FileEntry) content).getName()));
			c.initCause(e);
			throw c;
		}
	}

	public Key getKey()
	{
		return key;
	}

	// A local folder is read again; a file is made again only if its content was copied whole
	// before the crash.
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
		FieldReader.writeString(local == null ? null : local.getPath(), out);
		FieldReader.writeBoolean(overwrite, out);
		out.putLong(size);
		return super.writeBody(out);
	}

	@Override
	public int readBody(ByteBuffer in)
	{
		key = Key.read(in);
		name = ItemName.of(FieldReader.readString(in));
		String path = FieldReader.readString(in);
		local = path == null ? null : new File(path);
		overwrite = FieldReader.readBoolean(in);
		size = in.getLong();
		return super.readBody(in);
	}

	@Override
	@SneakyThrows(IOException.class)
	protected void restore(RestoreSession session)
	{
		if (target == null)
			target = (Folder) Workspace.active().node(getTargetKey());
		File content = FileKey.contentFile(key);
		if (local == null && in == null && !content.isFile()) {
			new File(content.getPath() + ".part").delete();
			throw new ApplyException("No content copied for " + name.getName());
		}
		Key old = target.findKey(name);
		if (old != null && overwrite)
			Workspace.active().purge((FileNode) Workspace.active().node(old));
		else
			CreateJob.checkName(target, name);
		if (local == null) {
			Workspace.active().put(new FileKey(key, target, name, in == null ? content.length() : size, null));
			return;
		}
		FileStore folder = new FileStore(key, target, name, false);
		Workspace.active().put(folder);
		File[] files = local.listFiles();
		for (File f : files == null ? new File[0] : files) {
			ImportJob child = new ImportJob(folder, ItemName.of(f.getName()), new FileAccess(f), false);
			child.restore(session);
			child.copy();
		}
	}

	@Override
	public synchronized void submit()
	{
		super.submit();
		if (in != null) {
			copy();
			fireChanged();
		}
	}

	@SneakyThrows(IOException.class)
	private void copy()
	{
		if (in == null)
			return;
		ProgressCallback p = (getCallback() != null ? getCallback() : new ProgressCallback()).start(key, true);
		File file = FileKey.contentFile(key), part = new File(file.getPath() + ".part");
		file.getParentFile().mkdirs();
		long done = 0;
		try (InputStream from = in; OutputStream out = new FileOutputStream(part)) {
			byte[] b = new byte[1 << 16];
			for (int n; (n = from.read(b)) > 0; ) {
				out.write(b, 0, n);
				done += n;
				if (size > 0)
					p.setProgress((byte) Math.min(100, done * 100 / size));
			}
		} finally {
			p.end();
		}
		Files.move(part.toPath(), file.toPath());
		BlockServer.store(file, Piece.BLOCK_SIZE);
		((FileKey) Workspace.active().node(key)).setSize(done);
		in = null;
	}

	// True once the content is copied whole, its hashes recorded; a save keeps the job's record until then.
	boolean isCopied()
	{
		return in == null;
	}
}
