/*
 * A paste text task under another name; it passes all its arguments to PasteTextTask unchanged.
 */
package app.core;

class ImagePasteTask extends PasteTextTask {
	ImagePasteTask(ItemActions target, NullListener listener, Session session, byte[] data) {
		super(target, listener, session, data);
	}
}
