package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.*;

// J40: the store mounted at the start on the file-system host's stand-in, driven by its commands.
class EnginesFileSystemTest
{
	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty( "data.dir", Files.createTempDirectory( "data" ).toString() );
		System.setProperty( "account.name", "alice" );
		System.setProperty( "fsi.port", "0" );
		Main.start( new MainWindow( new Display() ) );
		// the root's folders are a fixed listing; the file system works inside them
		Account.getRootFolder().createItemWith( Cursor.of( "docs" ), 0, 0, null );
	}

	static String run( String line )
	{
		return StoreFs.host.execute( line );
	}

	@Test
	void createRenameMoveLockAndDeleteByPath()
	{
		assertEquals( "ok", run( "mkdir Home/docs/w" ) );
		assertEquals( "ok", run( "create Home/docs/w/a.txt" ) );
		assertEquals( "a.txt", run( "ls Home/docs/w" ) );
		assertEquals( "ok", run( "mv Home/docs/w/a.txt Home/docs/w/b.txt" ) );
		assertEquals( "b.txt", run( "ls Home/docs/w" ) );
		assertEquals( "ok", run( "mkdir Home/docs/w/old" ) );
		assertEquals( "ok", run( "mv Home/docs/w/b.txt Home/docs/w/old/b.txt" ) );
		assertEquals( "old", run( "ls Home/docs/w" ) );
		assertEquals( "b.txt", run( "ls Home/docs/w/old" ) );
		assertEquals( "ok", run( "lock Home/docs/w/old/b.txt" ) );
		assertEquals( "ok", run( "unlock Home/docs/w/old/b.txt" ) );
		assertEquals( "ok", run( "rm Home/docs/w/old/b.txt" ) );
		assertEquals( "", run( "ls Home/docs/w/old" ) );
		assertTrue( run( "ls Home/none" ).startsWith( "error not found" ) );
	}

	@Test
	void renameOntoItselfAndReadOnlyParentAreRefused() throws Exception
	{
		assertTrue( run( "mv Home/x Home/x" ).contains( "onto itself" ) );
		assertEquals( "ok", run( "mkdir Home/docs/ro" ) );
		// flags of its own, without the FSI right, make the folder read-only
		( (Folder2) ( (Folder2) Account.getRootFolder().getChildOrThrow( Cursor.of( "docs" ) ) ).getChildOrThrow( Cursor.of( "ro" ) ) ).getStoreNode().addFlag( (byte) 9, "other" );
		assertTrue( run( "create Home/docs/ro/a.txt" ).contains( "ReadOnlyException" ) );
		assertTrue( run( "mkdir Home/docs/ro/sub" ).contains( "ReadOnlyException" ) );
	}
}
