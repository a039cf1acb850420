/* Stand-in for the file-system host that mounts the store as a drive, which this machine lacks: it
 * drives the program's FileSystem from text commands, a line each, on a loopback port (-Dfsi.port):
 * ls PATH, create PATH, mkdir PATH, mv FROM TO, rm PATH, lock PATH, unlock PATH; it answers each line
 * with "ok", a listing or "error ...". Paths are /-separated below the mounted root, e.g. Home/docs;
 * a line whose paths hold spaces separates its words by tabs. */
package com.lanladex.fsi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.core.ChildLister;
import app.core.Content;
import app.core.Entry;
import app.core.FilePath;
import app.core.FileSystem;

public class FsiHost implements Runnable
{
	private final FileSystem fs;
	private final ServerSocket server;
	private final String root;
	private final Map<String, Deque<Content>> locks = new HashMap<>();

	FsiHost( FileSystem fs, String root, ServerSocket server )
	{
		this.fs = fs;
		this.root = root;
		this.server = server;
	}

	// The file system's paths start with the root's name, as the drive's paths start with the drive.
	public static FsiHost mount( FileSystem fs, String root, int port ) throws IOException
	{
		FsiHost host = new FsiHost( fs, root, new ServerSocket( port, 5, InetAddress.getLoopbackAddress() ) );
		Thread t = new Thread( host, "FSI host" );
		t.setDaemon( true );
		t.start();
		return host;
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	@Override
	public void run()
	{
		while( !server.isClosed() )
		{
			try( Socket s = server.accept();
					BufferedReader in = new BufferedReader( new InputStreamReader( s.getInputStream(), "UTF-8" ) );
					PrintWriter out = new PrintWriter( s.getOutputStream(), true ) )
			{
				for( String line; ( line = in.readLine() ) != null; )
					out.println( execute( line ) );
			}
			catch( IOException e )
			{
				// the client went away; wait for the next one
			}
		}
	}

	public synchronized String execute( String line )
	{
		String[] a = line.trim().split( line.indexOf( '\t' ) >= 0 ? "\t" : " +" );
		try
		{
			FilePath p = new FilePath( root + "/" + a[1] );
			switch( a[0] )
			{
			case "ls":
				Entry e = fs.open( p );
				if( e == null )
					return "error not found: " + a[1];
				StringBuilder b = new StringBuilder();
				if( e instanceof ChildLister )
					for( Object c : ( (ChildLister) e ).getChildren() )
						b.append( ( (Entry) c ).getName().getName() ).append( ' ' );
				return b.toString().trim();
			case "create":
				fs.createFile( p );
				break;
			case "mkdir":
				fs.createFolder( p );
				break;
			case "mv":
				fs.rename( p, new FilePath( root + "/" + a[2] ), false, null );
				// a lock held on a file goes with it, as an open handle does
				if( locks.containsKey( a[1] ) )
					locks.put( a[2], locks.remove( a[1] ) );
				break;
			case "rm":
				fs.delete( p );
				break;
			case "lock":
				locks.computeIfAbsent( a[1], k -> new ArrayDeque<>() ).push( fs.lock( p ) );
				break;
			case "unlock":
				Deque<Content> held = locks.get( a[1] );
				if( held == null || held.isEmpty() )
					return "error not locked: " + a[1];
				fs.unlock( held.pop() );
				break;
			default:
				return "error unknown command " + a[0];
			}
			return "ok";
		}
		catch( Exception e )
		{
			return "error " + e;
		}
	}
}
