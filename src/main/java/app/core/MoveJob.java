/*
 * A transaction keyed on a single file. Its restore step copies a content source's stream over
 * that file's content file and records the number of bytes copied as the file's size. It then
 * stores the file in blocks of Piece.BLOCK_SIZE. The source is disposed after the copy, whether
 * the copy succeeded or failed.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import lombok.SneakyThrows;

import com.lanladex.service.blocks.BlockServer;

// Moves external content into a folder, replacing the content of the given file.
public class MoveJob extends BaseTransaction
{
	private final FileKey file;
	private final ContentSource content;

	MoveJob(FileKey file, ContentSource content)
	{
		// The transaction's key list holds only this file's key.
		super(null, new Key[] { file.getKey() });
		this.file = file;
		this.content = content;
	}

	public static MoveJob create(Session session, FileStore target, Long streamId, FileKey source, boolean overwrite, ContentSource content, int lastAccess, ContentType type, boolean record, ActionOptions options)
	{
		return new MoveJob(source, content);
	}

	/**
	 * SneakyThrows lets an IOException escape restore without restore declaring it.
	 */
	@Override
	@SneakyThrows(IOException.class)
	protected void restore(RestoreSession session)
	{
		try (InputStream in = content.openInputStream()) {
			// Files.copy returns the number of bytes it wrote, and that number becomes the size;
			// REPLACE_EXISTING lets it overwrite the current content.
			file.setSize(Files.copy(in, file.getContentFile().toPath(), StandardCopyOption.REPLACE_EXISTING));
			BlockServer.store(file.getContentFile(), Piece.BLOCK_SIZE);
		} finally {
			content.dispose();
		}
	}
}
