/*
 * Starts the program once for the whole class with the file-system host enabled, then sends text
 * commands through StoreFs.host and checks the replies. Replies are "ok", a listing of
 * space-separated names, or text beginning "error". The tests check create, rename, move, lock and
 * delete by path, reopen the store from its directory to see what was persisted, and check that
 * the directory's group folders and folders made inside them refuse writes.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.*;

// The store mounted at the start on the file-system host's stand-in, driven by its commands.
class EnginesFileSystemTest
{
	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty( "data.dir", Files.createTempDirectory( "data" ).toString() );
		System.setProperty( "account.name", "alice" );
		System.setProperty( "account.directory", "stubs/account/directory.txt" );
		// The host's port property must be set before Main.start so the file-system host is
		// mounted at start.
		System.setProperty( "fsi.port", "0" );
		Main.start( new MainWindow( new Display() ) );
	}

	static String run( String line )
	{
		// Runs one command line and returns the host's reply text; failures come back as reply
		// text, not as exceptions.
		return StoreFs.host.execute( line );
	}

	@Test
	void createRenameMoveLockAndDeleteByPath()
	{
		assertEquals( "ok", run( "mkdir Home/docs" ) );
		assertTrue( run( "ls Home" ).endsWith( "docs" ) );
		assertEquals( "ok", run( "mkdir Home/docs/w" ) );
		assertEquals( "ok", run( "create Home/docs/w/a.txt" ) );
		assertEquals( "a.txt", run( "ls Home/docs/w" ) );
		// the store as the next start reads it holds the created file
		Workspace active = Workspace.active(), read = new Workspace( active.getDir() ).open();
		// The active workspace is opened again so that the next commands go back to it.
		active.open();
		assertEquals( 1, read.search( read.getRoot().getKey(), "a.txt", (byte) 18, 1, true ).length );
		// renamed while locked: the old path names nothing
		assertEquals( "ok", run( "lock Home/docs/w/a.txt" ) );
		assertEquals( "ok", run( "mv Home/docs/w/a.txt Home/docs/w/b.txt" ) );
		assertEquals( "ok", run( "unlock Home/docs/w/b.txt" ) );
		// After the rename, the old path names nothing, so both listing it and removing it report
		// errors.
		assertTrue( run( "ls Home/docs/w/a.txt" ).startsWith( "error not found" ) );
		assertTrue( run( "rm Home/docs/w/a.txt" ).startsWith( "error" ) );
		assertEquals( "b.txt", run( "ls Home/docs/w" ) );
		assertEquals( "ok", run( "mkdir Home/docs/w/old" ) );
		assertEquals( "ok", run( "mv Home/docs/w/b.txt Home/docs/w/old/b.txt" ) );
		assertEquals( "old", run( "ls Home/docs/w" ) );
		assertEquals( "b.txt", run( "ls Home/docs/w/old" ) );
		assertEquals( "ok", run( "lock Home/docs/w/old/b.txt" ) );
		assertEquals( "ok", run( "unlock Home/docs/w/old/b.txt" ) );
		assertEquals( "ok", run( "rm Home/docs/w/old/b.txt" ) );
		// An empty folder lists as an empty string.
		assertEquals( "", run( "ls Home/docs/w/old" ) );
		assertTrue( run( "ls Home/none" ).startsWith( "error not found" ) );
	}

	@Test
	void renameOntoItselfAndReadOnlyParentAreRefused() throws Exception
	{
		assertTrue( run( "mv Home/x Home/x" ).contains( "onto itself" ) );
		// the companies' folders are the directory's, without the FSI right
		assertEquals( "Acme-Sales Acme-Support", run( "ls\tAcme Ltd" ) );
		assertTrue( run( "create\tAcme Ltd/Acme-Sales/a.txt" ).contains( "ReadOnlyException" ) );
		assertTrue( run( "mkdir\tAcme Ltd/Acme-Sales/sub" ).contains( "ReadOnlyException" ) );
		// and so are the folders made in them
		((FolderItem) Account.current().getItem( new Key( Directory.GROUP, "sales" ) )).createItemWith( ItemName.of( "Leads" ), 0, 0, null );
		assertTrue( run( "create\tAcme Ltd/Acme-Sales/Leads/x.txt" ).contains( "ReadOnlyException" ) );
	}
}
