/*
 * Static pass-through that hands a raw class to AppContext's service lookup and returns its
 * result.
 */
package app.core;

public class ServiceLocator
{
	public static Object getService( Class cls )
	{
		return AppContext.getService( cls );
	}
}
