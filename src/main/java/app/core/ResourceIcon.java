package app.core;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.ImageData;

/**
 * An icon made from an item's own image property, scaled to a size when one is given.
 */
public class ResourceIcon extends Icon
{
	private final Property image;
	private final int size;

	public ResourceIcon(Property image, int size)
	{
		this.image = image;
		this.size = size;
	}

	public ResourceIcon(Property image)
	{
		this(image, 0);
	}

	@Override
	protected ImageData loadData()
	{
		ImageData data = new ImageData(new ByteArrayInputStream(image.getBytes()));
		return size > 0 ? data.scaledTo(size, size) : data;
	}

	public IconData getIconData()
	{
		return new IconData(loadData());
	}
}
