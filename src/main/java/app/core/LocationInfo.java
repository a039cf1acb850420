package app.core;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// The query part of a location: the version asked for (0 is the current one) and the format.
public class LocationInfo
{
	private long version;
	private byte format;

	public LocationInfo( URI uri )
	{
		if( uri.getQuery() == null )
			return;
		for( String p : uri.getQuery().split( "&" ) )
		{
			try
			{
				if( p.startsWith( "version=" ) )
					version = Long.parseLong( p.substring( 8 ) );
				else if( p.startsWith( "format=" ) )
					format = Byte.parseByte( p.substring( 7 ) );
			}
			catch( NumberFormatException e )
			{
				// an unreadable value keeps the default
			}
		}
	}

	// The child's values win where it has them.
	public LocationInfo( LocationInfo parent, LocationInfo child )
	{
		version = child.version != 0 ? child.version : parent.version;
		format = child.format != 0 ? child.format : parent.format;
	}

	public long getVersion()
	{
		return version;
	}

	public boolean isCurrent()
	{
		return version == 0;
	}

	public static String encode( String part )
	{
		return URLEncoder.encode( part, StandardCharsets.UTF_8 ).replace( "+", "%20" );
	}

	// inQuery: the url already has a query, so the suffix continues it.
	public static String formatSuffix( byte format, boolean inQuery )
	{
		return format == 0 ? "" : (inQuery ? "&" : "?") + "format=" + format;
	}

	@Override
	public String toString()
	{
		String s = version == 0 ? "" : "?version=" + version;
		return s + formatSuffix( format, !s.isEmpty() );
	}
}
