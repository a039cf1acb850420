/*
 * A static map from path to image, shared by all callers through a ConcurrentHashMap. clear
 * disposes every cached image before emptying the map, so images handed out earlier must not be
 * used after it.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Image;

// Images loaded for items, by path; a refresh drops them.
public class ImageCache
{
	private static final Map<String, Image> images = new ConcurrentHashMap<>();

	public static Image get( String path )
	{
		return images.get( path );
	}

	public static void put( String path, Image image )
	{
		images.put( path, image );
	}

	public static void clear()
	{
		for( Image i : images.values() )
			i.dispose();
		images.clear();
	}
}
