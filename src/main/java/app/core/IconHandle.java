package app.core;

import org.eclipse.swt.graphics.Image;

// An image owned by whoever holds the handle, released by dispose.
public class IconHandle {

	private final Image image;

	public IconHandle(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void dispose() {
		if (!image.isDisposed())
			image.dispose();
	}
}
