/*
 * Starts the main window once for the whole class, with a fresh data directory and a fixed
 * account, and overrides confirm so every prompt is recorded in prompts and answered from answer.
 * The tests run by their Order annotations. The second test depends on the window that the first
 * test found open, and it ends by closing and shutting down the program.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.*;

// The program starts signed in on the start page, and leaving runs the exit checks.
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class AppStartTest
{
	/**
	 * Each entry is the prompt's title and text joined by "|", in the order the prompts were
	 * asked.
	 */
	static final List<String> prompts = new ArrayList<>();
	/**
	 * This is the reply confirm gives. False refuses the exit and keeps the window open; true lets
	 * it close.
	 */
	static boolean answer;
	static MainWindow shell;

	@BeforeAll
	static void start() throws Exception
	{
		// These properties are set before the window is built and Main.start runs.
		System.setProperty( "data.dir", Files.createTempDirectory( "data" ).toString() );
		System.setProperty( "account.name", "alice" );
		shell = new MainWindow( new Display() )
		{
			@Override
			public boolean confirm( Control parent, String title, String text )
			{
				prompts.add( title + "|" + text );
				return answer;
			}
		};
		Main.start( shell );
	}

	@Test
	@Order( 1 )
	void opensOnTheAccountRoot()
	{
		assertTrue( AppContext.isReady() );
		assertTrue( shell.isVisible() );
		assertNotNull( Account.current() );
		assertTrue( shell.getActiveWindow().getRoot() instanceof RootItem );
		assertEquals( "alice", shell.getActiveWindow().getRoot().getName() );
		assertTrue( shell.getActiveWindow().getView().table.isVisible() );
	}

	@Test
	@Order( 2 )
	void exitAsksAboutOpenFilesThenIncompleteTasks() throws Exception
	{
		// a device file opened as a working copy is open while its copy is watched
		RemoteFile file = (RemoteFile) DeviceFixture.child( DeviceFixture.share( "d02" ), "readme.txt" );
		// Resolving the download path opens the file as a working copy, so the exit now finds one
		// open file.
		File copy = new File( new DeviceDownload( file ).resolvePath( Files.createTempDirectory( "cache" ).toString() ) );
		answer = false;
		// The refused prompt leaves the window undisposed, and it is the only prompt, so the
		// open-files check comes first.
		shell.close();
		assertFalse( shell.isDisposed() );
		assertEquals( 1, prompts.size() );
		assertTrue( prompts.get( 0 ).startsWith( "Open files (1)" ) );

		copy.delete();
		// Deleting the copy must bring the open-file count to zero first; otherwise the next close
		// would ask about open files again.
		DeviceFixture.waitFor( () -> AppContext.getSettings().getOpenFileCount() == 0 );
		prompts.clear();
		// Six tasks are made, but the prompt lists five names and then "...", which the check
		// below proves.
		for( int i = 1; i <= 6; i++ )
			new TaskItem( "task" + i );
		shell.close();
		assertFalse( shell.isDisposed() );
		String text = prompts.get( 0 );
		assertTrue( text.startsWith( "Incomplete tasks (6)" ) );
		assertTrue( text.contains( "task5\n..." ) && !text.contains( "task6" ), text );

		answer = true;
		shell.close();
		assertTrue( shell.isDisposed() );
		// Shutdown runs after the window is disposed, and it empties the window's refreshables.
		Bootstrap.shutdown();
		assertTrue( shell.getRefreshables().isEmpty() );
	}
}
