package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.lanladex.service.blocks.BlockServer;

// Imports content into a folder as a new file, or a local folder with what it holds. The content
// is read when the job is made, since the caller may dispose it right after.
public class ImportJob extends BaseTransaction
{
	private FileStore target;
	private Cursor name;
	private boolean overwrite;
	private Key key;
	private File local;
	private long size;

	public ImportJob()
	{
	}

	private ImportJob(FileStore target, Cursor name, ContentSource content, boolean overwrite) throws IOException
	{
		super(null, new Key[] { target.getKey() });
		this.target = target;
		this.name = name;
		this.overwrite = overwrite;
		local = content instanceof FileAccess && ((FileAccess) content).getFile().isDirectory() ? ((FileAccess) content).getFile() : null;
		key = Diagnostics.services().generate(local != null ? (byte) 17 : (byte) 18);
		if (local == null) {
			File file = FileKey.contentFile(key);
			file.getParentFile().mkdirs();
			try (InputStream in = content.openInputStream()) {
				size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			BlockServer.store(file, Piece.BLOCK_SIZE);
		}
	}

	public static ImportJob create(Session session, FileStore target, Long streamId, Cursor name, ContentSource content, ActionOptions options, boolean overwrite, boolean record) throws CopyException
	{
		try {
			return new ImportJob(target, name, content, overwrite);
		} catch (IOException e) {
			CopyException c = new CopyException(Messages.getString("Error.Exporter.nocopy", ((FileEntry) content).getName()));
			c.initCause(e);
			throw c;
		}
	}

	@lombok.SneakyThrows
	public static ImportJob create(Session session, FileStore target, Long streamId, Cursor name, ContentSource content, ActionOptions options, int size, ContentType type, boolean overwrite, boolean record)
	{
		return new ImportJob(target, name, content, overwrite);
	}

	public Key getKey()
	{
		return key;
	}

	// The content is already in the data folder, or a local folder read again.
	@Override
	protected boolean isRecoverable()
	{
		return true;
	}

	@Override
	public int writeBody(java.nio.ByteBuffer out)
	{
		key.toBytes(out);
		FieldReader.writeString(name.getName(), out);
		FieldReader.writeString(local == null ? null : local.getPath(), out);
		FieldReader.writeBoolean(overwrite, out);
		out.putLong(size);
		return super.writeBody(out);
	}

	@Override
	public int readBody(java.nio.ByteBuffer in)
	{
		key = Key.read(in);
		name = Cursor.of(FieldReader.readString(in));
		String path = FieldReader.readString(in);
		local = path == null ? null : new File(path);
		overwrite = FieldReader.readBoolean(in);
		size = in.getLong();
		return super.readBody(in);
	}

	@Override
	@lombok.SneakyThrows(IOException.class)
	protected void restore(RestoreSession session)
	{
		if (target == null)
			target = (FileStore) Workspace.active().node(getTargetKey());
		Key old = target.findKey(name);
		if (old != null && overwrite)
			Workspace.active().purge((FileNode) Workspace.active().node(old));
		else
			CreateJob.checkName(target, name);
		if (local == null) {
			Workspace.active().put(new FileKey(key, target, name, size, null));
			return;
		}
		FileStore folder = new FileStore(key, target, name, false);
		Workspace.active().put(folder);
		File[] files = local.listFiles();
		for (File f : files == null ? new File[0] : files)
			new ImportJob(folder, Cursor.of(f.getName()), new FileAccess(f), false).restore(session);
	}
}
