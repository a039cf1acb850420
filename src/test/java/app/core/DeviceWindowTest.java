/*
 * Starts the whole program on a prepared device folder and drives it through the main window: the
 * device appears under the devices location, a sign-in with a wrong password is refused, and a
 * right one lists the device's share. Opening that share lists its files, and a file added on disk
 * appears after the refresh-all action. rows() reads the visible table, and waitFor() pumps the
 * display until a condition holds or its time runs out.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.Test;

// From the window: the device is listed under Devices, a wrong password is refused, then its share is listed; F5 reads the share again.
class DeviceWindowTest
{
	@Test
	void listsTheDeviceThenItsShares() throws Exception
	{
		File dir = DeviceFixture.device( "dw", "Window NAS" );
		// These system properties are set before Main.start, which reads them at start-up.
		System.setProperty( "enableRoof", "true" );
		System.setProperty( "data.dir", Files.createTempDirectory( "data" ).toString() );
		System.setProperty( "account.name", "alice" );
		MainWindow shell = new MainWindow( new Display() );
		Main.start( shell );
		MainMenu.openLocation( "/devices" );
		Refreshable window = shell.getActiveWindow();
		waitFor( () -> rows( window ).contains( "Window NAS" ) );
		NasDevice device = (NasDevice) window.getView().table.getItem( rows( window ).indexOf( "Window NAS" ) ).getData();
		assertTrue( DevicesItem.open( window, device ) );
		// The sign-in dialog is the window's first child shell; the test reaches the login text,
		// the password text, the message label and the sign-in button by their child positions 1,
		// 3, 4 and 5.
		Shell dialog = shell.getShells()[0];
		Control[] c = dialog.getChildren();
		((Text) c[1]).setText( "alice" );
		((Text) c[3]).setText( "wrong" );
		c[5].notifyListeners( SWT.Selection, new Event() );
		// A refused password leaves the dialog open and shows a non-empty message.
		assertFalse( ((Label) c[4]).getText().isEmpty() );
		((Text) c[3]).setText( "secret" );
		c[5].notifyListeners( SWT.Selection, new Event() );
		// The right password closes the dialog, and the share list then loads in the background.
		assertTrue( dialog.isDisposed() );
		waitFor( () -> rows( window ).equals( List.of( "Docs" ) ) );
		// F5 reads the shown share folder again
		assertTrue( DevicesItem.open( window, (StorageItem) window.getView().table.getItem( 0 ).getData() ) );
		waitFor( () -> rows( window ).contains( "readme.txt" ) );
		Files.writeString( new File( dir, "Docs/added.txt" ).toPath(), "new" );
		// The file was written straight to disk, so it appears only after this refresh reads the
		// folder again.
		MainMenu.refreshAll();
		waitFor( () -> rows( window ).contains( "added.txt" ) );
	}

	static List<String> rows( Refreshable window )
	{
		List<String> rows = new ArrayList<>();
		for( TableItem row : window.getView().table.getItems() )
			rows.add( row.getText() );
		return rows;
	}

	static void waitFor( BooleanSupplier condition ) throws InterruptedException
	{
		// Polls for up to 20 seconds, dispatching pending UI events and sleeping 20 ms whenever
		// none are waiting; the final assertion turns a timeout into a test failure.
		for( long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
			if( !Display.getCurrent().readAndDispatch() )
				Thread.sleep( 20 );
		assertTrue( condition.getAsBoolean() );
	}
}
