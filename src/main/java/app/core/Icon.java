package app.core;

import java.util.Arrays;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Describes an image; the image itself is made only when a caller asks for it.
 */
public abstract class Icon
{
	protected abstract ImageData loadData();

	Image createImage()
	{
		return new Image(Display.getDefault(), loadData());
	}

	public UrlIcon createIcon()
	{
		return new UrlIcon(this);
	}

	public IconHandle toHandle()
	{
		return new IconHandle(createImage());
	}

	// a square of one light grey
	static ImageData blank(int size)
	{
		ImageData data = new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		Arrays.fill(data.data, (byte)0xE0);
		return data;
	}
}
