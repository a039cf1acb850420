/*
 * Holds one image. dispose releases it and does nothing if it is already disposed, so a second
 * call is harmless.
 */
package app.core;

import org.eclipse.swt.graphics.Image;

// an image its holder must dispose
public class ImageHandle
{
	private final Image image;

	public ImageHandle(Image image)
	{
		this.image = image;
	}

	public Image getImage()
	{
		return image;
	}

	public void dispose()
	{
		if (!image.isDisposed())
			image.dispose();
	}
}
