/*
 * Loads icon image data either from another icon or from a classpath resource, and falls back to
 * blank(16) when the resource is missing or unreadable. getImage keeps one image per instance and
 * makes it again after disposal. imageOf shares images across icons through the image cache.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An icon read from the classpath, which also holds the image once it is made.
 */
public class UrlIcon extends Icon
{
	private static final Logger log = LoggerFactory.getLogger(UrlIcon.class);

	private final String path;
	private final Icon source;
	private Image image;

	public UrlIcon(String path)
	{
		this.path = path;
		this.source = null;
	}

	UrlIcon(Icon source)
	{
		this.path = null;
		this.source = source;
	}

	@Override
	protected ImageData loadData()
	{
		if (source != null)
			return source.loadData();
		try (InputStream in = UrlIcon.class.getResourceAsStream("/" + path))
		{
			if (in != null)
				return new ImageData(in);
			log.warn("icon not found: {}", path);
		}
		catch (IOException | RuntimeException e)
		{
			log.warn("icon not readable: {}", path, e);
		}
		return blank(16);
	}

	public Image getImage()
	{
		if (image == null || image.isDisposed())
			image = createImage();
		return image;
	}

	// the image of the icon, shared through the image cache
	public static Image imageOf(Icon icon)
	{
		// The cache key is the resource path; otherwise it is the class name, plus the extension
		// for extension icons, so icons of one class and extension share a single image.
		String key = icon instanceof UrlIcon && ((UrlIcon)icon).path != null ? ((UrlIcon)icon).path
				: icon.getClass().getName() + (icon instanceof ExtensionIcon ? "." + ((ExtensionIcon)icon).extension : "");
		Image i = ImageCache.get(key);
		if (i == null || i.isDisposed())
			ImageCache.put(key, i = icon.createImage());
		return i;
	}

	public ImageHandle load()
	{
		return new ImageHandle(createImage());
	}

	public void dispose()
	{
		if (image != null)
			image.dispose();
		image = null;
	}
}
