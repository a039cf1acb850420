/*
 * Holds image data. Only the factory wrap creates it, and classes in the package read data
 * directly.
 */
package app.core;

import org.eclipse.swt.graphics.ImageData;

public class ImageWrapper {
	final ImageData data;

	private ImageWrapper(ImageData data) {
		this.data = data;
	}

	public static ImageWrapper wrap(ImageData data) {
		return new ImageWrapper(data);
	}
}
