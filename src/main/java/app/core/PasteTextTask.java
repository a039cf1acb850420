/*
 * Turns text into UTF-8 bytes, or takes bytes as they are, and writeTo stages them in a temporary
 * file that the folder imports under the given name.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Writes pasted text (or, in ImagePasteTask, image bytes) into a new file of a folder.
class PasteTextTask {
	final ItemActions target;
	final NullListener listener;
	final Session session;
	final byte[] data;

	PasteTextTask(ItemActions target, NullListener listener, Session session, String text) {
		// Text is encoded as UTF-8, so a character like "é" becomes two bytes.
		this(target, listener, session, text.getBytes(StandardCharsets.UTF_8));
	}

	PasteTextTask(ItemActions target, NullListener listener, Session session, byte[] data) {
		this.target = target;
		this.listener = listener;
		this.session = session;
		this.data = data;
	}

	void writeTo(FolderItem folder, String name) throws IOException, ItemException, LockException, WrappedException,
			ViewException, ApplyException, CopyException {
		File tmp = File.createTempFile("paste", null);
		try {
			Files.write(tmp.toPath(), data);
			folder.importFile(tmp, name, listener, false, false);
		} finally {
			// Runs whether or not the import throws, so the staged copy is removed even on
			// failure.
			tmp.delete();
		}
	}
}
