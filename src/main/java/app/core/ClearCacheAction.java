/*
 * Empties the navigation and image caches; the selection and flags are ignored.
 */
package app.core;

public class ClearCacheAction extends BaseAction
{
	@Override
	protected void perform( Selection selection, int flags )
	{
		Diagnostics.getNavCache().clear();
		ImageCache.clear();
	}
}
