/* Stand-in for the loader's application info: what the loader tells the program about itself. */
package com.lanladex.loader2.service;

public class IApplicationInfo
{
	public IApplicationInfo( String name, String version )
	{
	}
}
