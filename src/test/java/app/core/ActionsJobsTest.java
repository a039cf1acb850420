/*
 * Drives the file actions end to end on a real SWT display. start builds a MainWindow whose
 * dialogs are answered by the test, records errors, questions and job dialogs in static lists, and
 * starts the program on a temporary data directory. All tests share that one store and window, and
 * they run in ascending Order number, so 121 runs after 22. Later tests use items that earlier
 * ones made, moved or deleted. Background work is awaited through spin, which pumps the display's
 * events until a condition holds or eight seconds pass.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.*;

// The file actions through the window's action classes, started as Main starts it.
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class ActionsJobsTest
{
	/**
	 * Messages passed to showError; tests clear the list before a step and then assert on what
	 * that step added.
	 */
	static final List<String> errors = new ArrayList<>();
	/**
	 * The text of every yes/no question; each one is declined.
	 */
	static final List<String> asked = new ArrayList<>();
	/**
	 * Each job dialog shown, so a test can read its progress monitor afterwards.
	 */
	static final List<JobDialog> jobs = new ArrayList<>();
	static MainWindow shell;
	static FolderItem root;
	static File data;
	/**
	 * The index returned by every multi-choice dialog; it is set before an action that may ask
	 * about a name already taken.
	 */
	static int answer;

	@BeforeAll
	static void start() throws Exception
	{
		data = Files.createTempDirectory( "data" ).toFile();
		// Set before Main.start so the program reads the temporary data directory and the stub
		// account files.
		System.setProperty( "data.dir", data.getPath() );
		System.setProperty( "account.name", "alice" );
		System.setProperty( "account.directory", "stubs/account/directory.txt" );
		// Reuses a display this thread already has rather than making a second one.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		shell = new MainWindow( display )
		{
			@Override
			public boolean confirm( Control parent, String title, String text )
			{
				// Every confirmation is answered yes.
				return true;
			}

			@Override
			public boolean choose( Control parent, String title, String text, String yes, String no, int icon )
			{
				asked.add( text );
				return false;
			}

			@Override
			public int choose( Control parent, String title, String text, String... labels )
			{
				return answer;
			}

			@Override
			public void showJob( Control control, JobDialog dialog )
			{
				jobs.add( dialog );
				// The dialog is still shown as usual after being recorded.
				super.showJob( control, dialog );
			}

			@Override
			public void showError( WrappedException error )
			{
				// Errors are collected rather than passed to the window, so a test can compare the
				// exact messages.
				errors.add( error.getMessage() );
			}
		};
		Main.start( shell );
		root = Account.getRootFolder();
		// Documents exists before any test; several tests select it and paste or drop into it.
		root.createItemWith( ItemName.of( "Documents" ), 0, 0, null );
	}

	static List<String> rows()
	{
		// The refresh first makes the table show the store's current children; the names returned
		// are the rows' texts.
		shell.getActiveWindow().refresh();
		List<String> names = new ArrayList<>();
		for( TableItem i : shell.getActiveWindow().getView().table.getItems() )
			names.add( i.getText() );
		return names;
	}

	static void select( String name )
	{
		// Refreshes the rows first. Every row with that text is selected, and the assert fails
		// here if no row matched.
		rows();
		ExplorerWindow view = shell.getActiveWindow().getView();
		for( TableItem i : view.table.getItems() )
			if( i.getText().equals( name ) )
				view.select( (StorageItem) i.getData() );
		assertEquals( name, view.getSelection().getItem().getDisplayName( true ) );
	}

	static void spin( BooleanSupplier until )
	{
		// An 8000 ms budget; if the condition still fails, the assert's message is the collected
		// errors.
		long end = System.currentTimeMillis() + 8000;
		while( !until.getAsBoolean() && System.currentTimeMillis() < end )
			if( !shell.getDisplay().readAndDispatch() )
				Thread.onSpinWait();
		assertTrue( until.getAsBoolean(), errors::toString );
	}

	// types the name into the open name dialog and presses its button; the dialog's text after it
	static String[] type( String... names )
	{
		// The slots are filled later by timers, so the array is complete only after the dialog's
		// event loop has run them.
		String[] shown = new String[names.length];
		for( int n = 0; n < names.length; n++ )
		{
			int k = n;
			// Timer n fires at 300 × (n + 1) ms, for example 300, 600 and 900 ms for three names,
			// so each name is tried after the previous one was handled in the same open dialog.
			shell.getDisplay().timerExec( 300 * (n + 1), () -> {
				for( Shell s : shell.getShells() )
					if( !s.isDisposed() && s.getText().equals( Messages.getString( "FileCreateFolderAction.1" ) ) )
					{
						// The dialog's children are taken by index: the text field is at 1, the
						// button at 2 and the message label at 3.
						Control[] c = s.getChildren();
						((Text) c[1]).setText( names[k] );
						c[2].notifyListeners( SWT.Selection, new Event() );
						// null if the button closed the dialog, meaning the name was accepted;
						// otherwise the label's message.
						shown[k] = s.isDisposed() ? null : ((Label) c[3]).getText();
					}
			} );
		}
		return shown;
	}

	@Test
	@Order( 12 )
	void createFolderChecksTheName()
	{
		// The empty name and the taken name Documents must each leave a message; Photos is
		// accepted.
		String[] shown = type( "", "Documents", "Photos" );
		// the store is held a while from when the name dialog closes, so the folder is made late
		Listener late = e -> {
			CountDownLatch held = new CountDownLatch( 1 );
			new Thread( () -> {
				synchronized( Workspace.active() ) { held.countDown(); try { Thread.sleep( 500 ); } catch( InterruptedException x ) {} }
			} ).start();
			// The latch makes the display thread wait until the other thread owns the workspace's
			// monitor, so the close goes on while the store is held for 500 ms.
			try { held.await(); } catch( InterruptedException x ) {}
		};
		shell.getDisplay().addFilter( SWT.Close, late );
		ActionsMenu.run( () -> new CreateFolderAction().run( 0 ) );
		// Removed so later closes are not delayed.
		shell.getDisplay().removeFilter( SWT.Close, late );
		assertNotNull( shown[0] );
		assertTrue( shown[1].contains( "Documents" ) );
		// the menu's refresh shows it, without another
		assertTrue( List.of( shell.getActiveWindow().getView().table.getItems() ).stream().anyMatch( i -> i.getText().equals( "Photos" ) ) );
	}

	@Test
	@Order( 121 )
	void createFolderFromThePanelButton()
	{
		// The timer answers the name dialog that the button opens.
		type( "Drafts" );
		// Sends Selection to each Button among the table's siblings.
		for( Control c : shell.getActiveWindow().getView().table.getParent().getChildren() )
			if( c instanceof Button )
				c.notifyListeners( SWT.Selection, new Event() );
		// rows() refreshes, so this also sees a folder made after the click.
		assertTrue( rows().contains( "Drafts" ) );
	}

	@Test
	@Order( 13 )
	void addFilesAndFolder() throws Exception
	{
		File local = Files.createTempDirectory( "local" ).toFile();
		Files.writeString( new File( local, "a.txt" ).toPath(), "hello" );
		new File( local, "sub" ).mkdir();
		// b.txt holds "hi", two bytes, which the size check below expects.
		Files.writeString( new File( local, "sub/b.txt" ).toPath(), "hi" );
		// A file and a folder in one call; the folder's content comes in with it.
		WindowView.active().getItemActions().insertPaths( new String[] { new File( local, "a.txt" ).getPath(), new File( local, "sub" ).getPath() } );
		spin( () -> root.exists( ItemName.of( "sub" ) ) );
		assertTrue( rows().containsAll( List.of( "a.txt", "sub" ) ) );
		assertEquals( 2, root.getByPath( new FilePath( "sub/b.txt" ) ).getSize() );
		// a group's folder takes them as Home does
		FolderItem sales = (FolderItem) Account.current().getItem( new Key( Directory.GROUP, "sales" ) );
		shell.getActiveWindow().getNavigator().navigateTo( sales );
		WindowView.active().getItemActions().insertPaths( new String[] { new File( local, "a.txt" ).getPath() } );
		spin( () -> sales.exists( ItemName.of( "a.txt" ) ) );
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
		// Cleared so the next assert sees only the error for the missing path.
		errors.clear();
		WindowView.active().getItemActions().insertPaths( new String[] { new File( local, "gone" ).getPath() } );
		spin( () -> !errors.isEmpty() );
		// A path that does not exist ends in exactly one error naming it.
		assertEquals( List.of( Messages.getString( "Error.Exporter.nocopy", "gone" ) ), errors );
		// a folder added while a folder is selected goes into the selected folder; Return picks the folder the dialog opens in
		File pick = new File( local, "pick" );
		pick.mkdir();
		// The chooser opens in this folder, so pressing Return there picks pick.
		AddFilesAction.lastFilterPath = pick.getPath();
		select( "Documents" );
		shell.forceActive();
		// The Return keys posted below go to the active shell, so the main window must be active
		// first.
		spin( () -> shell.getDisplay().getActiveShell() == shell );
		boolean[] added = { false };
		// Posts a Return press and release every second until added is set, because the chooser
		// blocks the run call below.
		shell.getDisplay().timerExec( 1000, new Runnable() {
			public void run()
			{
				if( added[0] )
					return;
				for( int type : new int[] { SWT.KeyDown, SWT.KeyUp } )
				{
					Event key = new Event();
					key.type = type;
					key.keyCode = SWT.CR;
					key.character = SWT.CR;
					shell.getDisplay().post( key );
				}
				shell.getDisplay().timerExec( 1000, this );
			}
		} );
		ActionsMenu.run( () -> ActionsMenu.add( new AddFolderAction() ) );
		added[0] = true;
		FolderItem docs = (FolderItem) root.getByPath( new FilePath( "Documents" ) );
		spin( () -> docs.exists( ItemName.of( "pick" ) ) );
		// The folder went into the selected Documents, not into root, which the window is showing.
		assertFalse( root.exists( ItemName.of( "pick" ) ) );
	}

	@Test
	@Order( 14 )
	void addedNameTakenIsReplacedOrRenamed() throws Exception
	{
		// A second a.txt holding "new", 3 bytes, against the 5-byte one added earlier.
		File a = new File( Files.createTempDirectory( "again" ).toFile(), "a.txt" );
		Files.writeString( a.toPath(), "new" );
		// With answer 0 the existing a.txt is replaced, so its size becomes 3.
		answer = 0;
		WindowView.active().getItemActions().insertPaths( new String[] { a.getPath() } );
		spin( () -> {
			// getByPath may throw while the replace is under way, and that counts as not yet done.
			try { return root.getByPath( new FilePath( "a.txt" ) ).getSize() == 3; } catch( Exception e ) { return false; }
		} );
		// With answer 1 both files are kept and the new one comes in as a (2).txt.
		answer = 1;
		WindowView.active().getItemActions().insertPaths( new String[] { a.getPath() } );
		spin( () -> root.exists( ItemName.of( "a (2).txt" ) ) );
		// a copy pasted twice more into a folder holding it: skipped, then kept both
		select( "a.txt" );
		// copy(false) copies; the tests cut with copy(true).
		ActionsMenu.run( () -> ActionsMenu.copy( false ) );
		select( "Documents" );
		new PasteAction().run( 0 );
		FolderItem docs = (FolderItem) root.getByPath( new FilePath( "Documents" ) );
		spin( () -> docs.exists( ItemName.of( "a.txt" ) ) );
		// With answer 2 this paste is skipped; the following paste with answer 1 keeps both,
		// giving only a (2).txt.
		answer = 2;
		new PasteAction().run( 0 );
		answer = 1;
		new PasteAction().run( 0 );
		spin( () -> docs.exists( ItemName.of( "a (2).txt" ) ) );
		assertFalse( docs.exists( ItemName.of( "a (3).txt" ) ) );
	}

	@Test
	@Order( 15 )
	void deleteToTheBin() throws Exception
	{
		errors.clear();
		shell.getActiveWindow().getView().clearSelection();
		new DeleteAction().run( 0 );
		// With nothing selected, delete only reports this error.
		assertEquals( List.of( Messages.getString( "FileDeleteAction.3" ) ), errors );
		select( "Photos" );
		new DeleteAction().run( 0 );
		spin( () -> !root.exists( ItemName.of( "Photos" ) ) );
		// The deleted folder landed in the bin.
		assertTrue( Kernel.getInstance().getTrash().getSize() > 0 );
		// the window reads the store's nodes while a delete holds the store to save it
		Workspace store = Workspace.active();
		CountDownLatch held = new CountDownLatch( 1 ), over = new CountDownLatch( 1 );
		// This thread holds the store's monitor until over is counted down.
		new Thread( () -> { synchronized( store ) { held.countDown(); try { over.await(); } catch( InterruptedException e ) { } } } ).start();
		held.await();
		try {
			// Passes only if node returns within 5 seconds while another thread holds the store's
			// monitor.
			assertTimeoutPreemptively( Duration.ofSeconds( 5 ), () -> assertNotNull( store.node( root.getKey() ) ) );
		} finally {
			// In finally, so the holding thread is released even when the assert fails.
			over.countDown();
		}
	}

	@Test
	@Order( 18 )
	void dropOntoItselfIsRefused()
	{
		select( "Documents" );
		ExplorerWindow view = shell.getActiveWindow().getView();
		StorageItem docs = view.getSelection().getItem();
		DragData.setActive( WindowDrop.drag( List.of( docs ) ) );
		// Documents dragged over itself gets no operation.
		assertEquals( DND.DROP_NONE, WindowDrop.operation( WindowDrop.target( view, docs ), docs, DND.DROP_MOVE ) );
		DragData.setActive( WindowDrop.drag( List.of( view.getSelection().getItem() ) ) );
		select( "a.txt" );
		StorageItem a = view.getSelection().getItem();
		DragData.setActive( WindowDrop.drag( List.of( a ) ) );
		ItemActions target = WindowDrop.target( view, docs );
		// a.txt dragged over Documents is allowed as a move.
		assertEquals( DND.DROP_MOVE, WindowDrop.operation( target, docs, DND.DROP_MOVE ) );
		new DropSupport( target ).handleDrop( null, TransferMode.MOVE );
		// Cleared so this drag state does not carry into later tests.
		DragData.setActive( null );
		// docs is an ItemLink, so the check looks at the folder it points to.
		spin( () -> ((FolderItem) ((ItemLink) docs).getItem()).exists( ItemName.of( "a.txt" ) ) );
	}

	// an own item dragged as a link onto a folder reaches it, which refuses links
	@Test
	@Order( 182 )
	void linkDropIsRefusedByTheFolder()
	{
		errors.clear();
		select( "Documents" );
		ExplorerWindow view = shell.getActiveWindow().getView();
		StorageItem docs = view.getSelection().getItem();
		select( "sub" );
		DragData.setActive( WindowDrop.drag( List.of( view.getSelection().getItem() ) ) );
		ItemActions target = WindowDrop.target( view, docs );
		// The window allows the link operation; the refusal comes later from the folder, as the
		// error asserted below.
		assertEquals( DND.DROP_LINK, WindowDrop.operation( target, docs, DND.DROP_LINK ) );
		new DropSupport( target ).handleDrop( null, TransferMode.LINK );
		DragData.setActive( null );
		spin( () -> !errors.isEmpty() );
		assertEquals( List.of( Messages.getString( "Error.MParent.receivelinks.error", "Documents" ) ), errors );
	}

	// while an own item is dragged over a folder row, the details line tells what the drop does
	@Test
	@Order( 183 )
	void dragFeedbackInTheDetailsLine() throws Exception
	{
		select( "sub" );
		ExplorerWindow view = shell.getActiveWindow().getView();
		spin( () -> view.details.getText().contains( "sub" ) );
		TableItem docs = Arrays.stream( view.table.getItems() ).filter( i -> i.getText().equals( "Documents" ) ).findFirst().get();
		DragData.setActive( WindowDrop.drag( List.of( view.getSelection().getItem() ) ) );
		// DNDEvent is not public, so its constructor is opened by reflection to build the event
		// type that the DropTarget listeners get.
		Constructor<?> dnd = Class.forName( "org.eclipse.swt.dnd.DNDEvent" ).getDeclaredConstructor();
		dnd.setAccessible( true );
		Event enter = (Event) dnd.newInstance();
		enter.item = docs;
		// DROP_DEFAULT leaves the choice of operation to the target.
		enter.detail = DND.DROP_DEFAULT;
		DropTarget target = (DropTarget) view.table.getData( DND.DROP_TARGET_KEY );
		target.notifyListeners( DND.DragEnter, enter );
		// While the drag is over Documents, the details line shows only the move verb.
		assertEquals( TransferMode.MOVE.getVerb(), view.details.getText() );
		target.notifyListeners( DND.DragLeave, (Event) dnd.newInstance() );
		DragData.setActive( null );
		// After DragLeave the line shows the selected item again.
		assertTrue( view.details.getText().contains( "sub" ), view.details.getText() );
	}

	// a Home file dragged onto a group's folder, another owner's, is not moved but copied, as the feedback says
	@Test
	@Order( 184 )
	void dragBetweenOwnersIsACopy()
	{
		select( "a (2).txt" );
		ExplorerWindow view = shell.getActiveWindow().getView();
		StorageItem sales = ItemLink.of( (FolderItem) Account.current().getItem( new Key( Directory.GROUP, "sales" ) ) );
		DragData.setActive( WindowDrop.drag( List.of( view.getSelection().getItem() ) ) );
		// The drag asks for a move, but the answer is a copy.
		assertEquals( DND.DROP_COPY, WindowDrop.operation( WindowDrop.target( view, sales ), sales, DND.DROP_MOVE ) );
		DragData.setActive( null );
	}

	// a drag over the company's tree entry is refused: a company takes no items, its groups do
	@Test
	@Order( 181 )
	void dragOverTheCompany()
	{
		ExplorerWindow view = shell.getActiveWindow().getView();
		// The company's tree entry is found by its label.
		TreeItem acme = Arrays.stream( view.tree.getTree().getItems() ).filter( i -> i.getText().equals( "Acme Ltd" ) ).findFirst().get();
		StorageItem on = ((TreeNode) acme.getData()).getFolder();
		DragData.setActive( WindowDrop.drag( List.of( ItemLink.of( root.getByPath( new FilePath( "Documents" ) ) ) ) ) );
		assertEquals( DND.DROP_NONE, WindowDrop.operation( WindowDrop.target( view, on ), on, DND.DROP_MOVE ) );
		DragData.setActive( null );
	}

	@Test
	@Order( 20 )
	void openExtractsAReadOnlyCopy() throws Exception
	{
		select( "sub" );
		ItemLink sub = (ItemLink) shell.getActiveWindow().getView().getSelection().getItem();
		ItemLink b = ItemLink.of( ((FolderItem) sub.getItem()).getByPath( new FilePath( "b.txt" ) ) );
		List<String> opened = new ArrayList<>();
		// the open reads through the hold on the content, which it releases
		List<File> held = new ArrayList<>();
		// getTask is overridden to record the files in the cache directory at the moment the task
		// is taken, which is the content held for the open.
		FileOpener opener = new FileOpener( (StorageFile) b, new StoreDownload( b )
		{
			@Override
			public TaskItem getTask()
			{
				TaskItem t = super.getTask();
				held.addAll( List.of( Workspace.active().getCacheDir().listFiles() ) );
				return t;
			}
		}, WindowView.active(), opened::add );
		opener.open();
		// Waits until the opener is finished and the callback has received a path.
		spin( () -> opener.isFinished() && !opened.isEmpty() );
		File copy = new File( opened.get( 0 ) );
		assertEquals( "hi", Files.readString( copy.toPath() ) );
		// Exactly one cached file was held during the open, and it is gone afterwards.
		assertEquals( 1, held.size() );
		assertFalse( held.get( 0 ).exists() );
		// The extracted copy lacks owner write permission.
		assertFalse( Files.getPosixFilePermissions( copy.toPath() ).contains( PosixFilePermission.OWNER_WRITE ) );
	}

	@Test
	@Order( 201 )
	void aFileNoProgramOpensIsAskedFirst() throws Exception
	{
		File odd = new File( Files.createTempDirectory( "odd" ).toFile(), "c.zzq" );
		Files.writeString( odd.toPath(), "x" );
		WindowView.active().getItemActions().insertPaths( new String[] { odd.getPath() } );
		spin( () -> root.exists( ItemName.of( "c.zzq" ) ) );
		select( "c.zzq" );
		ActionsMenu.run( ActionsMenu::open );
		spin( () -> !asked.isEmpty() );
		// The question names the file; the test's choose declined it.
		assertEquals( List.of( Messages.getString( "AssociationDialog.question", "c.zzq" ) ), asked );
		// declined, the open lets go of its hold on the content
		spin( () -> Workspace.active().getCacheDir().list().length == 0 );
	}

	@Test
	@Order( 21 )
	void exportMirrorsFoldersWithFreeNames() throws Exception
	{
		File out = Files.createTempDirectory( "out" ).toFile();
		Files.writeString( new File( out, "b.txt" ).toPath(), "old" );
		BaseItem b = root.getByPath( new FilePath( "sub/b.txt" ) );
		((FolderItem) root.getByPath( new FilePath( "sub" ) )).deleteAll( null, false, List.of( new ItemWrapper( b ) ) );
		// One item is exported; out already has b.txt holding "old", so the copy is written as b
		// (2).txt.
		assertEquals( 1, ActionsMenu.exportTo( List.of( ItemLink.of( b ) ), out ) );
		assertEquals( "hi", Files.readString( new File( out, "b (2).txt" ).toPath() ) );
	}

	// an item whose stored block is damaged is shown by name and cause; the others are exported
	@Test
	@Order( 211 )
	void exportShowsAFailedItem() throws Exception
	{
		File out = Files.createTempDirectory( "out" ).toFile();
		// readme.txt came from the device paste at Order 172.
		BaseItem readme = root.getByPath( new FilePath( "readme.txt" ) );
		BaseItem damaged = root.getByPath( new FilePath( "a (2).txt" ) );
		root.deleteAll( null, false, List.of( new ItemWrapper( readme ), new ItemWrapper( damaged ) ) );
		// Overwrites the stored content file so that it no longer matches its hash.
		Files.writeString( ((FileKey) damaged.getStoreNode()).getContentFile().toPath(), "NEW" );
		errors.clear();
		ActionsMenu.run( () -> ActionsMenu.exportTo( List.of( ItemLink.of( damaged ), ItemLink.of( readme ) ), out ) );
		// One error for the damaged item: the nocopy message followed by its cause.
		assertEquals( List.of( Messages.getString( "Error.Exporter.nocopy", "a (2).txt" ) + " block does not match its hash" ), errors );
		// readme.txt is still exported in full, 12 bytes as pasted.
		assertEquals( 12, new File( out, "readme.txt" ).length() );
	}

	@Test
	@Order( 16 )
	void restoreFromTheBin()
	{
		// Opens a window on the bin so that select finds Photos there.
		new BrowserWindowOpener( Kernel.getInstance().getTrash() ).open();
		select( "Photos" );
		ActionsMenu.run( ActionsMenu::restore );
		assertTrue( root.exists( ItemName.of( "Photos" ) ) );
		// Returns the window to root for later tests.
		new BrowserWindowOpener( root ).open();
	}

	@Test
	@Order( 17 )
	void pasteItemsTextAndNothing() throws Exception
	{
		errors.clear();
		// Waits until the main window has no child shells left open.
		spin( () -> shell.getShells().length == 0 );
		select( "sub" );
		ActionsMenu.copy( false );
		select( "Documents" );
		// Navigates into Documents so the pastes below land there.
		shell.getActiveWindow().getNavigator().navigateTo( shell.getActiveWindow().getView().getSelection().getItem() );
		FolderItem docs = (FolderItem) root.getByPath( new FilePath( "Documents" ) );
		new PasteAction().run( 0 );
		spin( () -> docs.exists( ItemName.of( "sub" ) ) );
		Clipboard clipboard = new Clipboard( shell.getDisplay() );
		// Plain text on the clipboard comes in as a text file named after it.
		clipboard.setContents( new Object[] { "a note" }, new Transfer[] { TextTransfer.getInstance() } );
		new PasteAction().run( 0 );
		spin( () -> docs.exists( ItemName.of( "a note.txt" ) ) );
		// a URL whose name is taken comes in under the next free name, shown in the rows
		File page = new File( Files.createTempDirectory( "web" ).toFile(), "page.txt" );
		Files.writeString( page.toPath(), "page" );
		// A file URI as text brings in the file it points to.
		clipboard.setContents( new Object[] { page.toURI().toString() }, new Transfer[] { TextTransfer.getInstance() } );
		new PasteAction().run( 0 );
		spin( () -> docs.exists( ItemName.of( "page.txt" ) ) );
		new PasteAction().run( 0 );
		// Reads the table without rows(), so the row must come from the paste's own refresh.
		spin( () -> List.of( shell.getActiveWindow().getView().table.getItems() ).stream().anyMatch( i -> i.getText().equals( "page (2).txt" ) ) );
		clipboard.clearContents();
		clipboard.dispose();
		int before = rows().size();
		new PasteAction().run( 0 );
		// With an empty clipboard, a paste adds no row and raises no error.
		assertEquals( before, rows().size() );
		assertTrue( errors.isEmpty(), errors::toString );
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
	}

	// an item cut in Home is not moved into a group's folder, another owner's
	@Test
	@Order( 171 )
	void cutInHomePastedIntoAGroupIsRefused()
	{
		errors.clear();
		select( "Documents" );
		// copy(true) cuts.
		ActionsMenu.run( () -> ActionsMenu.copy( true ) );
		shell.getActiveWindow().getNavigator().navigateTo( Account.current().getItem( new Key( Directory.GROUP, "sales" ) ) );
		new PasteAction().run( 0 );
		spin( () -> !errors.isEmpty() );
		assertEquals( List.of( Messages.getString( "Error.EditPasteAction.1" ) ), errors );
		// The refused cut leaves Documents in root.
		assertTrue( root.exists( ItemName.of( "Documents" ) ) );
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
	}

	// items cut in a group's folder move into its subfolder and back into its top folder, as in Home
	@Test
	@Order( 173 )
	void cutPasteMovesWithinAGroupsFolders()
	{
		errors.clear();
		spin( () -> shell.getShells().length == 0 );
		FolderItem sales = (FolderItem) Account.current().getItem( new Key( Directory.GROUP, "sales" ) );
		// A subfolder made directly in the group's folder through the store.
		FolderItem reports = (FolderItem) sales.createItemWith( ItemName.of( "Reports" ), 0, 0, null );
		shell.getActiveWindow().getNavigator().navigateTo( sales );
		select( "a.txt" );
		ActionsMenu.run( () -> ActionsMenu.copy( true ) );
		select( "Reports" );
		new PasteAction().run( 0 );
		// A move: a.txt is present in Reports and gone from sales.
		spin( () -> reports.exists( ItemName.of( "a.txt" ) ) && !sales.exists( ItemName.of( "a.txt" ) ) );
		shell.getActiveWindow().getNavigator().navigateTo( reports );
		select( "a.txt" );
		ActionsMenu.run( () -> ActionsMenu.copy( true ) );
		shell.getActiveWindow().getNavigator().navigateTo( sales );
		new PasteAction().run( 0 );
		spin( () -> sales.exists( ItemName.of( "a.txt" ) ) && !reports.exists( ItemName.of( "a.txt" ) ) );
		assertTrue( errors.isEmpty(), errors::toString );
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
	}

	@Test
	@Order( 172 )
	void deviceItemsPastedAreCountedAndCopiedIn() throws Exception
	{
		ShareFileEntry share = DeviceFixture.share( "d17" );
		// x.txt is written under the share's Letters folder before the paste.
		Files.writeString( new File( DeviceFixture.root, "d17/Docs/Letters/x.txt" ).toPath(), "x" );
		StorageItem[] items = { DeviceFixture.child( share, "Letters" ), DeviceFixture.child( share, "readme.txt" ) };
		// Cleared so that jobs.get(0) is this paste's dialog.
		jobs.clear();
		WindowView.active().getItemActions().pasteItems( items, TransferMode.COPY );
		// a file is found by path once its content is in
		spin( () -> {
			try {
				// readme.txt reaching 12 bytes shows its content is in.
				return root.getByPath( new FilePath( "readme.txt" ) ).getSize() == 12;
			} catch( Exception e ) {
				return false;
			}
		} );
		assertEquals( 1, root.getByPath( new FilePath( "Letters/x.txt" ) ).getSize() );
		assertEquals( 2, ((ByteProgress) jobs.get( 0 ).getMonitor()).getMax() );
		// a share's file is not deleted: the device's file I/O has no delete
		errors.clear();
		// Opens the share in the active window; true means it opened.
		assertTrue( DevicesItem.open( shell.getActiveWindow(), share ) );
		spin( () -> rows().contains( "readme.txt" ) );
		select( "readme.txt" );
		new DeleteAction().run( 0 );
		assertEquals( List.of( Messages.getString( "MParent.NotAllowed" ) ), errors );
		// The file on the device's disk is still there.
		assertTrue( new File( DeviceFixture.root, "d17/Docs/readme.txt" ).exists() );
		// nor are files added to it
		errors.clear();
		ActionsMenu.run( () -> ActionsMenu.add( new AddFilesAction() ) );
		assertEquals( List.of( Messages.getString( "MParent.NotAllowed" ) ), errors );
		// Returns to root so the later tests' select sees root's rows.
		shell.getActiveWindow().getNavigator().navigateTo( ItemLink.of( root ) );
	}

	@Test
	@Order( 19 )
	void cutPasteMovesAnOwnItemNotOntoItself()
	{
		errors.clear();
		select( "Photos" );
		ActionsMenu.run( () -> ActionsMenu.copy( true ) );
		select( "Photos" );
		new PasteAction().run( 0 );
		// Pasting Photos onto itself ends in an error; the cut remains for the next paste.
		spin( () -> !errors.isEmpty() );
		select( "Documents" );
		new PasteAction().run( 0 );
		spin( () -> !root.exists( ItemName.of( "Photos" ) ) );
		// Moved: gone from root and present in Documents.
		assertTrue( ((FolderItem) root.getByPath( new FilePath( "Documents" ) )).exists( ItemName.of( "Photos" ) ) );
	}

	@Test
	@Order( 22 )
	void flagAndCount() throws Exception
	{
		errors.clear();
		select( "sub" );
		// The timer picks the combo's second entry in the flag dialog and presses its button.
		shell.getDisplay().timerExec( 300, () -> {
			for( Shell s : shell.getShells() )
				if( s.getText().equals( Messages.getString( "ActionsMenu.flag" ) ) )
				{
					((Combo) s.getChildren()[0]).select( 1 );
					s.getChildren()[1].notifyListeners( SWT.Selection, new Event() );
				}
		} );
		ActionsMenu.run( ActionsMenu::flag );
		BaseItem sub = root.getByPath( new FilePath( "sub" ) );
		spin( () -> sub.getStoreNode().hasFlagLocal( (byte) 2, "*" ) );
		assertTrue( errors.isEmpty(), errors::toString );
		// the flag is kept at a restart: once its task has run, the store as saved holds it
		CountDownLatch ran = new CountDownLatch( 1 );
		Globals.scheduler.submit( ran::countDown );
		// Waits for a marker task on the same scheduler before the saved store is read.
		ran.await();
		Workspace ws = Workspace.active();
		// A second Workspace on the same data directory reads the store as saved, not the active
		// one's memory.
		assertTrue( ((FileNode) new Workspace( data ).open().node( sub.getKey() )).hasFlagLocal( (byte) 2, "*" ) );
		// Opens the active workspace again after the fresh one was opened.
		ws.open();
		// Lists two items, sub and root.
		ItemListJob job = new ItemListJob( List.of( ItemLink.of( sub ), ItemLink.of( root ) ), null, false, false );
		job.start();
		spin( job::isDone );
		assertEquals( 2, job.getCount() );
	}
}
