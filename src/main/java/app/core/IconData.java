package app.core;

import org.eclipse.swt.graphics.ImageData;

// Image pixels not yet bound to a display.
public class IconData {

	private final ImageData data;

	public IconData(ImageData data) {
		this.data = data;
	}

	public ImageData getImageData() {
		return data;
	}
}
