/*
 * Encodes a wrapped image's pixel data to bytes in memory: PNG when lossless is true, JPEG
 * otherwise.
 */
package app.core;

import java.io.ByteArrayOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

// Encodes an image as JPEG, or as PNG when lossless.
public class ImageEncoder {
	private final ImageWrapper image;

	private ImageEncoder(ImageWrapper image) {
		this.image = image;
	}

	public static ImageEncoder of(ImageWrapper image) {
		return new ImageEncoder(image);
	}

	public byte[] encode(boolean lossless) {
		ImageLoader loader = new ImageLoader();
		// ImageLoader saves its data array, and a single entry gives a single-frame image.
		loader.data = new ImageData[] { image.data };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, lossless ? SWT.IMAGE_PNG : SWT.IMAGE_JPEG);
		return out.toByteArray();
	}
}
