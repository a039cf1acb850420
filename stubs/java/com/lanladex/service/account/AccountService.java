/* Stand-in for the account service's sign-in: it signs in the local account of the given name, with no server. */
package com.lanladex.service.account;

public final class AccountService
{
	private AccountService()
	{
	}

	// Returns the identity the service knows the account by.
	public static String signIn( String name )
	{
		if( name == null || name.trim().isEmpty() )
			throw new IllegalArgumentException( "no account name" );
		return name.trim();
	}
}
