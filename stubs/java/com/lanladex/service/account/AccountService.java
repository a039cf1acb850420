/* Stand-in for the account service: it signs in the local account of the given name, with no server, and
 * hands out the account's directory from the text file named by -Daccount.directory. It keeps the directory's
 * changes in directory.txt of the data folder (-Ddata.dir), read instead of that file once written. */
package com.lanladex.service.account;

import app.core.Storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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

	// The directory's records, one a line, fields split by '|'; blank lines and '#' lines are skipped.
	// Without the setting the directory is empty.
	public static List<String[]> readDirectory()
	{
		List<String[]> out = new ArrayList<>();
		String file = Files.exists( changes() ) ? changes().toString() : System.getProperty( "account.directory" );
		if( file == null || file.isEmpty() )
			return out;
		try {
			for( String line : Files.readAllLines( Paths.get( file ) ) )
				if( !line.isBlank() && !line.startsWith( "#" ) )
					out.add( line.trim().split( "\\|", -1 ) );
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
		return out;
	}

	// Keeps the whole directory, written in the same format.
	public static void writeDirectory( List<String[]> records )
	{
		List<String> lines = new ArrayList<>();
		for( String[] r : records )
			lines.add( String.join( "|", r ) );
		try {
			Files.createDirectories( changes().getParent() );
			Files.write( changes(), lines );
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	private static Path changes()
	{
		return Storage.dataDir().toPath().resolve( "directory.txt" );
	}
}
