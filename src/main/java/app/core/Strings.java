package app.core;

/**
 * Static helpers that find the earliest of several needles or characters in a text, plus the fixed
 * terms and help addresses.
 */
public class Strings
{
	public static int indexOfAny( String text, int from, String[] needles )
	{
		int best = -1;
		for( String n : needles )
		{
			int i = text.indexOf( n, from );
			// Keeps the smallest index found: for "cab" from 0 with needles "b" and "a", best goes
			// 2 then 1; -1 means none occurs.
			if( i != -1 && (best == -1 || i < best) )
				best = i;
		}
		return best;
	}

	public static int indexOfAny( String text, int from, char[] chars )
	{
		for( int i = from; i < text.length(); i++ )
			if( new String( chars ).indexOf( text.charAt( i ) ) >= 0 )
				return i;
		return -1;
	}

	public static String termsLink()
	{
		return "https://www.cloudbox.example/terms";
	}

	public static String knowledgebaseUrl( String language )
	{
		return "https://www.cloudbox.example/help/" + language;
	}
}
