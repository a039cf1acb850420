/*
 * Starts the program once on a fresh data folder holding a Documents folder with Letters inside it
 * and a five-byte notes.txt, using a MainWindow subclass that always confirms and collects error
 * messages instead of showing them. The tests then run in the order of their Order values and
 * share everything: the window, the store, the errors list and static view settings. Each test
 * leaves the state the next expects, deleting what it added or resetting what it changed. rows()
 * reads the active view's table, and spin() pumps the display until a condition holds.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.*;

// Refresh, locations, links, browsing and banners through the main window, started as Main starts it on a data folder with some content.
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class ExplorerJobsTest
{
	/**
	 * Collected by showError; tests that expect errors clear the list afterwards so later tests
	 * can assert that it is empty.
	 */
	static final List<String> errors = new ArrayList<>();
	static MainWindow shell;
	static FolderItem root;

	@BeforeAll
	static void start() throws Exception
	{
		File data = Files.createTempDirectory( "data" ).toFile();
		System.setProperty( "data.dir", data.getPath() );
		System.setProperty( "account.name", "alice" );
		System.setProperty( "devmode", "true" );
		System.setProperty( "account.directory", "stubs/account/directory.txt" );
		// The store is opened and filled before Main.start, so the first window shows this
		// content.
		new Workspace( data ).open();
		root = Account.getRootFolder();
		root.createItemWith( ItemName.of( "Documents" ), 0, 0, null ).createItemWith( ItemName.of( "Letters" ), 0, 0, null );
		File notes = new File( data, "notes.txt" );
		Files.writeString( notes.toPath(), "hello" );
		// The file holds "hello", which is why later checks expect 5 B.
		root.importFile( notes, "notes.txt", null, false, false );
		// The current thread's Display is reused when it has one, since an SWT thread can hold
		// only one Display.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		shell = new MainWindow( display )
		{
			@Override
			public boolean confirm( Control parent, String title, String text )
			{
				// Always confirming keeps any confirmation a test triggers from blocking it.
				return true;
			}

			@Override
			public void showError( WrappedException error )
			{
				errors.add( error.getMessage() );
			}
		};
		Main.start( shell );
	}

	static ExplorerWindow view()
	{
		return shell.getActiveWindow().getView();
	}

	static List<String> rows()
	{
		List<String> names = new ArrayList<>();
		for( TableItem i : view().table.getItems() )
			names.add( i.getText() );
		return names;
	}

	static void spin( BooleanSupplier until )
	{
		// Waits at most 5 seconds, busy-spinning whenever no UI event is waiting, then asserts so
		// a timeout fails the test.
		long end = System.currentTimeMillis() + 5000;
		while( !until.getAsBoolean() && System.currentTimeMillis() < end )
			if( !shell.getDisplay().readAndDispatch() )
				Thread.onSpinWait();
		assertTrue( until.getAsBoolean() );
	}

	@Test
	@Order( 3 )
	void refreshAllShowsNewContent()
	{
		root.createItemWith( ItemName.of( "Added" ), 0, 0, null );
		// A folder created after the view was filled is not listed until refresh-all reads the
		// content again.
		assertFalse( rows().contains( "Added" ) );
		MainMenu.refreshAll();
		assertTrue( rows().contains( "Added" ) );
	}

	@Test
	@Order( 4 )
	void openLocations()
	{
		// An internal web address opens the folder its path names.
		MainMenu.openLocation( "https://www.cloudbox.example/Documents" );
		assertEquals( "Documents", shell.getActiveWindow().getRoot().getName() );
		assertEquals( List.of( "Letters" ), rows() );
		// A path to a file opens its parent folder with the file selected.
		MainMenu.openLocation( "/notes.txt" );
		assertEquals( "notes.txt", view().getSelection().getItem().getDisplayName( true ) );
		MainMenu.openLocation( "/Groups" );
		assertTrue( shell.getActiveWindow().getRoot() instanceof GroupsItem );
		assertEquals( Messages.getString( "FoldersTree.Shared" ), view().tree.getTree().getSelection()[0].getText() );
		// The four group folders listed come from the account directory file set at start.
		assertEquals( List.of( "Acme-Sales", "Acme-Support", "Book Club", "The Band" ), rows() );
		MainMenu.openLocation( "/devices" );
		assertTrue( shell.getActiveWindow().getRoot() instanceof DevicesItem );
		assertTrue( errors.isEmpty() );
		System.setProperty( "browser", "false" );
		MainMenu.openLocation( "/Documents" );
		MainMenu.openLocation( "/Contacts" );
		assertTrue( shell.getActiveFrame().getViewer().getControl().isVisible() );
		assertTrue( shell.getActiveWindow().getRoot() instanceof ContactsItem );
		assertEquals( List.of( "Bob Stone", "Carol Reyes" ), rows() );
		// With the browser property set to false, an unknown location falls back to the root.
		MainMenu.openLocation( "no location" );
		assertTrue( shell.getActiveWindow().getRoot() instanceof RootItem );
		errors.clear();
		System.clearProperty( "browser" );
		shell.closeViews();
		MainMenu.openLocation( "no location" );
		// Once the property is cleared and the views are closed, the same location reports exactly
		// one error and still shows the root.
		assertEquals( 1, errors.size() );
		assertTrue( shell.getActiveWindow().getRoot() instanceof RootItem );
		errors.clear();
	}

	@Test
	@Order( 5 )
	void links() throws Exception
	{
		Policy key = new Policy()
		{
			public String getPassword()
			{
				return "k1";
			}

			public boolean fileOps()
			{
				return true;
			}
		};
		String url = UrlUtils.buildUrl( new FilePath( "Documents" ), key, true );
		// The key's password and the file-operations flag become query parameters of the folder's
		// address.
		assertEquals( "https://www.cloudbox.example/Documents/?key=k1&ff=0", url );
		assertTrue( ResourceLocator.isInternalUrl( url ) );
		assertFalse( ResourceLocator.isInternalUrl( "https://other.example/x" ) );
		assertTrue( ResourceLocator.isHomepageUrl( "www.cloudbox.example/about" ) );
		assertFalse( ResourceLocator.isHomepageUrl( "cloudbox.example/ab/x" ) );
		assertEquals( 1, UrlUtils.findLinks( "see " + url + " now" ).size() );
		// an item's link, pasted into a folder of another owner, copies the item there
		String link = new LibraryItem( (FolderItem) root.getByPath( new FilePath( "Documents/Letters" ) ) ).getUrl();
		assertEquals( "http://www.cloudbox.example/Documents/Letters/", link );
		// a name with a space is encoded in the link, and decoded once when pasted
		FolderItem spaced = (FolderItem) root.createItemWith( ItemName.of( "My Docs" ), 0, 0, null );
		String spacedLink = new LibraryItem( spaced ).getUrl();
		assertEquals( "http://www.cloudbox.example/My%20Docs/", spacedLink );
		Group sales = (Group) Account.current().getItem( new Key( Directory.GROUP, "sales" ) );
		FolderItem plans = (FolderItem) sales.createItemWith( ItemName.of( "Plans" ), 0, 0, null );
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( plans ) );
		Clipboard clipboard = new Clipboard( shell.getDisplay() );
		// Two links on separate lines are pasted in one go; each one copies its item into the open
		// folder.
		clipboard.setContents( new Object[] { link + "\n" + spacedLink }, new Transfer[] { TextTransfer.getInstance() } );
		new PasteAction().run( 0 );
		// Pasting copies in the background, so the test waits until both copies exist.
		spin( () -> plans.exists( ItemName.of( "Letters" ) ) && plans.exists( ItemName.of( "My Docs" ) ) );
		assertTrue( errors.isEmpty(), errors::toString );
		// the group owns what its own folder holds, as what its folders hold: the link is copied there too
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( sales ) );
		clipboard.setContents( new Object[] { link }, new Transfer[] { TextTransfer.getInstance() } );
		new PasteAction().run( 0 );
		spin( () -> sales.exists( ItemName.of( "Letters" ) ) );
		assertTrue( errors.isEmpty(), errors::toString );
		// Copies are deleted again so later tests see the store as they expect.
		sales.deleteAll( null, false, List.of( new ItemWrapper( sales.getByPath( new FilePath( "Letters" ) ) ) ) );
		// a link to no item shows the program's not-found message
		clipboard.setContents( new Object[] { "http://www.cloudbox.example/Documents/gone/" }, new Transfer[] { TextTransfer.getInstance() } );
		new PasteAction().run( 0 );
		// A link whose last name matches nothing gives one error naming the folder searched.
		assertEquals( List.of( "Not found in Documents" ), errors );
		errors.clear();
		clipboard.dispose();
		sales.deleteAll( null, false, List.of( new ItemWrapper( plans ) ) );
		root.deleteAll( null, false, List.of( new ItemWrapper( spaced ) ) );
	}

	@Test
	@Order( 6 )
	void debugMenuWithDevmode()
	{
		// With the devmode property set, the second menu of the bar is the debug menu.
		MenuItem debug = shell.getMenuBar().getItems()[1];
		assertEquals( Messages.getString( "MiscDebugMenuAction.0" ), debug.getText() );
		Menu menu = debug.getMenu();
		// Its items are filled in when the menu is shown, so the count is read only after a Show
		// event.
		menu.notifyListeners( SWT.Show, new Event() );
		assertEquals( 8, menu.getItemCount() );
		assertEquals( "Admin Properties", menu.getItem( 4 ).getText() );
	}

	@Test
	@Order( 7 )
	void hashTypedInALinkOrLocationIsPartOfTheName() throws Exception
	{
		FolderItem documents = (FolderItem) root.getByPath( new FilePath( "Documents" ) );
		documents.importFile( new File( System.getProperty( "data.dir" ), "notes.txt" ), "#1.txt", null, false, false );
		// The # is part of the file name, not the start of a fragment, so the file is found and
		// selected.
		MainMenu.openLocation( "/Documents/#1.txt" );
		assertEquals( "#1.txt", view().getSelection().getItem().getDisplayName( true ) );
		Group sales = (Group) Account.current().getItem( new Key( Directory.GROUP, "sales" ) );
		FolderItem plans = (FolderItem) sales.createItemWith( ItemName.of( "Plans" ), 0, 0, null );
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( plans ) );
		Clipboard clipboard = new Clipboard( shell.getDisplay() );
		// A link without a scheme is accepted too.
		clipboard.setContents( new Object[] { "cloudbox.example/Documents/#1.txt" }, new Transfer[] { TextTransfer.getInstance() } );
		new PasteAction().run( 0 );
		clipboard.dispose();
		spin( () -> plans.exists( ItemName.of( "#1.txt" ) ) );
		assertTrue( errors.isEmpty(), errors::toString );
		sales.deleteAll( null, false, List.of( new ItemWrapper( plans ) ) );
		documents.deleteAll( null, false, List.of( new ItemWrapper( documents.getByPath( new FilePath( "#1.txt" ) ) ) ) );
	}

	@Test
	@Order( 8 )
	void browseTreeAndRows() throws Exception
	{
		new BrowserWindowOpener().open();
		List<String> sections = new ArrayList<>();
		for( TreeItem i : view().tree.getTree().getItems() )
			sections.add( i.getText() );
		assertEquals( 6, sections.size(), sections.toString() );
		assertEquals( Messages.getString( "FoldersTree.Summary" ), sections.get( 0 ) );
		// Rows are the root's children: the folder made by the earlier refresh test, Documents and
		// notes.txt.
		assertEquals( List.of( "Added", "Documents", "notes.txt" ), rows() );
		assertNotNull( view().tree.getTree().getData( DND.DRAG_SOURCE_KEY ) );
		assertNotNull( view().tree.getTree().getData( DND.DROP_TARGET_KEY ) );
		TreeItem documents = Arrays.stream( view().tree.getTree().getItem( 1 ).getItems() ).filter( i -> i.getText().equals( "Documents" ) ).findFirst().get();
		view().tree.onNodeSelected( (TreeNode) documents.getData() );
		assertEquals( List.of( "Letters" ), rows() );
		assertNotNull( view().table.getItem( 0 ).getImage() );
		// Back returns from Documents to the root.
		shell.getActiveWindow().getNavigator().backAction( null ).run( 0 );
		assertTrue( rows().contains( "notes.txt" ) );
		// The view mode is static and shared, so it is set back to list at the end of this test.
		ExplorerWindow.mode = ViewMode.THUMB;
		root.importFile( new File( System.getProperty( "data.dir" ), "notes.txt" ), "plan.pdf", null, false, false );
		shell.getActiveWindow().refresh();
		// each file shows its own extension's label
		assertFalse( Arrays.equals( view().table.getItem( rows().indexOf( "notes.txt" ) ).getImage().getImageData().data,
				view().table.getItem( rows().indexOf( "plan.pdf" ) ).getImage().getImageData().data ) );
		root.deleteAll( null, false, List.of( new ItemWrapper( root.getByPath( new FilePath( "plan.pdf" ) ) ) ) );
		ExplorerWindow.mode = ViewMode.LIST;
	}

	@Test
	@Order( 9 )
	void detailsOfTheSelection()
	{
		view().table.setSelection( rows().indexOf( "notes.txt" ) );
		view().table.notifyListeners( SWT.Selection, new Event() );
		spin( () -> view().details.getText().contains( "notes.txt" ) );
		assertTrue( view().details.getText().endsWith( "(5 B)" ), view().details.getText() );
		view().table.setSelection( rows().indexOf( "Documents" ) );
		view().table.notifyListeners( SWT.Selection, new Event() );
		// Documents holds only Letters at this point, since the file added by the previous test
		// was deleted.
		spin( () -> view().details.getText().endsWith( "(1 items)" ) );
		FolderItem docs = (FolderItem) root.getByPath( new FilePath( "Documents" ) );
		docs.createItemWith( ItemName.of( "Extra" ), 0, 0, null );
		spin( () -> view().details.getText().endsWith( "(2 items)" ) );
		// the file-system host's changes reach the rows and the details too
		System.setProperty( "fsi.port", "0" );
		// The file-system host is mounted while its port property is set, and the property is
		// cleared right after.
		StoreFs.mount();
		System.clearProperty( "fsi.port" );
		assertEquals( "ok", StoreFs.host.execute( "mv Home/Documents Home/Docs" ) );
		// A rename made through the host reaches both the table rows and the details text.
		spin( () -> rows().contains( "Docs" ) && view().details.getText().contains( ">Docs</a> (2 items)" ) );
		assertEquals( "ok", StoreFs.host.execute( "mv Home/Docs Home/Documents" ) );
		spin( () -> rows().contains( "Documents" ) );
		Event owner = new Event();
		owner.text = "owner";
		// An event whose text is "owner" acts as a click on the details' owner link and opens the
		// root.
		view().details.notifyListeners( SWT.Selection, owner );
		assertTrue( shell.getActiveWindow().getRoot() instanceof RootItem );
		view().clearSelection();
		spin( () -> view().details.getText().isEmpty() );
		MainMenu.openLocation( "/Documents" );
		view().table.setSelection( 0 );
		view().table.notifyListeners( SWT.Selection, new Event() );
		spin( () -> view().details.getText().contains( "<a href=\"folder\">Documents</a>" ) );
		// F5 reads again the subfolders of every node listed so far
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
		docs.createItemWith( ItemName.of( "More" ), 0, 0, null );
		MainMenu.refreshAll();
		// Letters, Extra and More make three child nodes under Documents in the tree.
		assertEquals( 3, Arrays.stream( view().tree.getTree().getItem( 1 ).getItems() ).filter( i -> i.getText().equals( "Documents" ) ).findFirst().get().getItemCount() );
	}

	@Test
	@Order( 10 )
	void propertiesCountInTheBackground()
	{
		PropertiesDialog dialog = new PropertiesDialog( shell, ItemLink.of( root ), shell.getActiveWindow() );
		// The count runs in the background and ends with "..." until it finishes.
		spin( () -> !dialog.count.getText().endsWith( "..." ) && !dialog.count.getText().isEmpty() );
		// Added, Documents, Letters, Extra, More and notes.txt make six items.
		assertTrue( dialog.count.getText().startsWith( "6 items counted, 0 failed" ), dialog.count.getText() );
		assertEquals( Messages.getString( "PropertiesDialog.notShared" ), ((Label) dialog.shell.getChildren()[2]).getText() );
		dialog.shell.close();
		assertTrue( dialog.shell.isDisposed() );
		PropertiesDialog file = new PropertiesDialog( shell, ItemLink.of( root.getByPath( new FilePath( "notes.txt" ) ) ), shell.getActiveWindow() );
		assertEquals( "1 file, 5 B", file.count.getText() );
		file.shell.close();
		// a company is counted group by group: its groups hold nothing
		PropertiesDialog company = new PropertiesDialog( shell, ItemLink.of( (FolderItem) Account.current().getItem( Directory.companies().get( 0 ) ) ), shell.getActiveWindow() );
		spin( () -> !company.count.getText().endsWith( "..." ) );
		assertTrue( company.count.getText().startsWith( "0 items counted" ), company.count.getText() );
		company.shell.close();
		// the access chosen is kept on the folder's node, saved with the store and shown again
		FolderItem docs = (FolderItem) root.getByPath( new FilePath( "Documents" ) );
		PropertiesDialog acl = new PropertiesDialog( shell, ItemLink.of( docs ), shell.getActiveWindow() );
		acl.access.select( 1 );
		// Choosing the second access entry stores SHARED on the folder's node.
		acl.access.notifyListeners( SWT.Selection, new Event() );
		acl.shell.close();
		while( shell.getDisplay().readAndDispatch() );
		Workspace ws = Workspace.active();
		assertEquals( Rights.SHARED, ((Folder) new Workspace( ws.getDir() ).open().node( docs.getKey() )).getAccess() );
		// The active workspace is opened again after the second one was used to read it.
		ws.open();
		acl = new PropertiesDialog( shell, ItemLink.of( docs ), shell.getActiveWindow() );
		assertEquals( Messages.getString( "PropertiesDialog.SHARED" ), acl.access.getText() );
		assertEquals( Messages.getString( "PropertiesDialog.shared" ), ((Label) acl.shell.getChildren()[2]).getText() );
		acl.shell.close();
	}

	@Test
	@Order( 11 )
	void bannersAndTheirLinks()
	{
		String[] clicked = new String[1];
		ButtonRegistry.getInstance().getButtons( shell.getActiveWindow().getViewer() ).add( new MessageButton( "Read <a href=\"more\">more</a>", true )
		{
			@Override
			public void activate( String action )
			{
				clicked[0] = action;
			}
		} );
		shell.getActiveWindow().refresh();
		MessageBanner banner = (MessageBanner) view().banners.getChildren()[0];
		Event e = new Event();
		e.text = "more";
		e.widget = banner;
		e.display = shell.getDisplay();
		// Clicking the banner's link passes its href to the button's activate method.
		banner.widgetSelected( new SelectionEvent( e ) );
		spin( () -> "more".equals( clicked[0] ) );

		FolderChildren folder = view().getSelection().getOwnerFolder();
		view().table.setSelection( 0 );
		new ClearSelectionItem( folder, "join", false, true, null, null ).activate( null );
		assertEquals( 0, view().table.getSelectionCount() );
		// Accepting version 2 of the terms is kept in the session.
		new TermsButtonHandler( folder, "terms", true, new Terms( "2" ) ).activate( "ok" );
		spin( () -> shell.getSession().getAcceptedTerms() != null );
		assertEquals( "2", shell.getSession().getAcceptedTerms().getVersion() );
		Group sales = (Group) Account.current().getItem( new Key( Directory.GROUP, "sales" ) );
		// With the current account removed from the group's members, the group's banner offers a
		// join request.
		Directory.entry( sales.getKey() ).members.removeAll( List.of( Account.current().getKey() ) );
		shell.getActiveWindow().getNavigator().navigateTo( sales );
		((MessageBanner) view().banners.getChildren()[1]).details.activate( "join" );
		assertTrue( ((MessageBanner) view().banners.getChildren()[1]).details.getMessage().contains( "pending" ) );
		// the account service keeps both for the session of the next start
		assertEquals( "2", new Session().getAcceptedTerms().getVersion() );
		assertEquals( RootKind.GROUP_WITH_PENDING_JOIN_REQUEST, sales.getStorage() );
		// A newer terms version makes a banner ask for acceptance again.
		System.setProperty( "account.terms", "3" );
		shell.getActiveWindow().refresh();
		assertTrue( Arrays.stream( view().banners.getChildren() ).anyMatch( b -> ((MessageBanner) b).details.getMessage().contains( "href=\"ok\"" ) ) );
		System.clearProperty( "account.terms" );
	}

	@Test
	@Order( 12 )
	void transferPercentOfTheSelection() throws Exception
	{
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
		// Holds the reader when half of the content has been read.
		CountDownLatch half = new CountDownLatch( 1 );
		// a local file, whose length gives the percent while its content is read
		File big = new File( Files.createTempDirectory( "src" ).toFile(), "big.bin" );
		Files.write( big.toPath(), new byte[200] );
		FileEntry entry = new FileAccess( big )
		{
			public InputStream openInputStream()
			{
				return new ByteArrayInputStream( new byte[200] )
				{
					@Override
					@SneakyThrows
					public synchronized int read( byte[] b, int off, int len )
					{
						// Reads are capped at 100 bytes, so the position reaches exactly 100 of
						// 200 and the reader waits there, which the details show as 50%.
						if( pos == 100 )
							half.await();
						return super.read( b, off, Math.min( len, 100 ) );
					}
				};
			}
		};
		// The upload runs on its own thread so this thread can keep dispatching UI events while it
		// is held.
		new Thread( () -> ItemLink.of( root ).createFile( entry, null, null, false ) ).start();
		spin( () -> rows().contains( "big.bin" ) );
		view().table.setSelection( rows().indexOf( "big.bin" ) );
		view().table.notifyListeners( SWT.Selection, new Event() );
		spin( () -> view().details.getText().contains( "big.bin - 50%" ) );
		// Releasing the latch lets the rest be read; the details then show the full size.
		half.countDown();
		spin( () -> view().details.getText().endsWith( ">big.bin</a> (200 B)" ) );
	}

	@Test
	@Order( 20 )
	void windowSettingsKeptAtExit()
	{
		// Closing the window saves these bounds, which the fresh load below reads back; this test
		// runs last, then shuts the program down.
		shell.setBounds( 30, 40, 900, 650 );
		shell.close();
		assertTrue( shell.isDisposed() );
		ApplicationSettings settings = ApplicationSettings.load();
		assertEquals( 900, settings.getWidth() );
		assertEquals( 30, settings.getX() );
		assertEquals( 2, settings.getSplitPercentages().length );
		Bootstrap.shutdown();
	}
}
