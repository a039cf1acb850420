/* Stand-in for the account service: it signs in the local account of the given name, with no server, and
 * hands out the account's directory from the text file named by -Daccount.directory. It keeps the directory's
 * changes in directory.txt of the data folder (-Ddata.dir), read instead of that file once written, and the
 * account's accepted terms version and join requests (left pending) in account.txt there. */
package com.lanladex.service.account;

import app.core.Storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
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
		String file = Files.exists( file( "directory.txt" ) ) ? file( "directory.txt" ).toString() : System.getProperty( "account.directory" );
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
			Files.createDirectories( file( "directory.txt" ).getParent() );
			Files.write( file( "directory.txt" ), lines );
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	// The terms version accepted last, null if none.
	public static String acceptedTerms()
	{
		String version = null;
		for( String line : state() )
			if( line.startsWith( "terms|" ) )
				version = line.substring( 6 );
		return version;
	}

	public static void acceptTerms( String version )
	{
		keep( "terms|" + version );
	}

	public static boolean isJoinRequested( String group )
	{
		return state().contains( "join|" + group );
	}

	public static void requestJoin( String group )
	{
		keep( "join|" + group );
	}

	private static List<String> state()
	{
		try {
			return Files.exists( file( "account.txt" ) ) ? Files.readAllLines( file( "account.txt" ) ) : List.of();
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	private static void keep( String line )
	{
		try {
			Files.createDirectories( file( "account.txt" ).getParent() );
			Files.write( file( "account.txt" ), List.of( line ), StandardOpenOption.CREATE, StandardOpenOption.APPEND );
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	private static Path file( String name )
	{
		return Storage.dataDir().toPath().resolve( name );
	}
}
