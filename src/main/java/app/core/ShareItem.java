package app.core;

import com.lanladex.roof.nas_config.ShareAccessThrough;

/**
 * A share of a device, the root of its files.
 */
public interface ShareItem
{
	ShareAccessThrough getShareAccess();
}
