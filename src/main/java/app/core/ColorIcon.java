package app.core;

import org.eclipse.swt.graphics.ImageData;

/**
 * A plain square, shown where an image could not be loaded.
 */
public class ColorIcon extends Icon
{
	private final int size;

	public ColorIcon(int size)
	{
		this.size = size;
	}

	@Override
	protected ImageData loadData()
	{
		return blank(size);
	}
}
