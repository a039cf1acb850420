package app.core;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final ResourceBundle bundle = load();

	private static ResourceBundle load()
	{
		try
		{
			return ResourceBundle.getBundle( "messages" );
		}
		catch( MissingResourceException e )
		{
			return null;
		}
	}

	public static String getString( String key )
	{
		if( bundle != null && bundle.containsKey( key ) )
			return bundle.getString( key );
		return "!" + key + "!";
	}

	public static String getString( String key, Object... args )
	{
		return MessageFormat.format( getString( key ), args );
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	// Opening tag of a link that an SWT Link reports to the banner's button as its action.
	public static String link( MessageScope scope, String action )
	{
		return "<a href=\"" + action + "\">";
	}

	// SWT Link text: a single '&' would be read as a mnemonic.
	public static String markup( String text )
	{
		return text.replace( "&", "&&" );
	}
}
