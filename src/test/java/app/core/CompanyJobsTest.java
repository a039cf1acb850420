/*
 * Exercises company management against a sample directory file, with the signed-in account owning
 * one company that has two groups. Tests run by their numeric Order, not by source position, and
 * each builds on the directory left by the earlier ones. The shared state is acme, page and done.
 * reread reloads the directory, so checks can see what was kept. Every confirm prompt is answered
 * true, and loaded pumps the SWT event loop until a facade has finished its asynchronous load.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.*;

// Companies, groups, members and licences on the sample directory: the account "boss" owns Acme Ltd with two groups.
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class CompanyJobsTest
{
	static MainWindow shell;
	static Company acme;
	static CompanyFacade page;
	/**
	 * Each task callback adds the error it was given, where null means success; tests compare this
	 * list with lists of nulls.
	 */
	static final List<WrappedException> done = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty( "data.dir", Files.createTempDirectory( "data" ).toString() );
		System.setProperty( "account.name", "boss" );
		System.setProperty( "account.directory", "stubs/account/directory.txt" );
		shell = new MainWindow( new Display() )
		{
			@Override
			public boolean confirm( Control parent, String title, String text )
			{
				return true;
			}
		};
		Main.start( shell );
		acme = (Company) Account.current().getItem( Directory.companies().get( 0 ) );
		page = loaded( new CompanyFacade( acme ) );
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep (about 5 s), dispatching pending SWT events so the
	 * load can finish. It fails if the facade is still loading or reports an error, and it returns
	 * the same facade so calls can chain.
	 */
	static <T extends CompanyFacade> T loaded( T f ) throws InterruptedException
	{
		for( int i = 0; i < 500 && f.isLoading(); i++ ) {
			shell.getDisplay().readAndDispatch();
			Thread.sleep( 10 );
		}
		assertFalse( f.isLoading() );
		assertNull( f.getLoadError() );
		return f;
	}

	static TaskCallback callback()
	{
		return new TaskCallback( page )
		{
			@Override
			public void done( WrappedException error )
			{
				done.add( error );
			}
		};
	}

	// the page's callback of a delete: it refreshes all
	static TaskCallback refreshing()
	{
		return new TaskCallback( page )
		{
			@Override
			public void done( WrappedException error )
			{
				done.add( error );
				AppContext.getInstance().onRefresh( AppEvent.REFRESH );
			}
		};
	}

	/**
	 * Scans the company's groups by name and returns null when none matches.
	 */
	static Group group( String name )
	{
		for( Object g : acme.getGroups() )
			if( ((Group) g).getNameString().equals( name ) )
				return (Group) g;
		return null;
	}

	// the directory read again, as at the next start: the changes were kept
	static void reread()
	{
		// After the reload, acme is fetched again from the reloaded directory, so later checks
		// read the stored state.
		Directory.load( Account.current().getName() );
		acme = (Company) Account.current().getItem( Directory.companies().get( 0 ) );
	}

	@Test
	@Order( 1 )
	void companyInTheTreeWithGroupsMembersOwnerAndAdmin() throws Exception
	{
		List<String> top = new ArrayList<>();
		// find returns the first Tree in the window; only its top-level item texts are collected.
		for( TreeItem i : ((Tree) find( shell, Tree.class )).getItems() )
			top.add( i.getText() );
		assertTrue( top.contains( "Acme Ltd" ), top.toString() );
		// The company's two children are its two groups.
		assertEquals( 2, ItemLink.of( acme ).listChildren( false ).length );
		assertTrue( acme.isAdmin() );
		assertEquals( "boss", acme.getOwnerView().getDisplayName() );
		Group sales = group( "Acme-Sales" );
		assertSame( acme.getRoot(), sales.getRoot() );
		assertEquals( 3, sales.getMembers().size() );
		// LibraryItem.create picks the view class from the kind of item: a group view for a group,
		// a company view for a company.
		assertTrue( LibraryItem.create( sales, null ) instanceof GroupView && LibraryItem.create( acme, null ) instanceof CompanyView );
	}

	@Test
	@Order( 2 )
	void manageCompanyPageShowsLicenceGroupsAndMembers()
	{
		// The page holds two group entries and four member items, and it has no free seats.
		assertEquals( 2, page.getEntryCount() );
		assertEquals( 4, page.getMemberItemCount() );
		assertEquals( "No starter code", page.getStarterCode() );
		assertFalse( page.hasFreeSeats() );
		ManageCompanyDialog.openSelected();
		// The dialog just opened is the newest child shell of the main window.
		Shell dialog = shell.getShells()[shell.getShells().length - 1];
		assertEquals( "Manage company", dialog.getText() );
		dialog.dispose();
	}

	@Test
	@Order( 3 )
	void membersInvitedCreatedExpelledAndDetailed() throws Exception
	{
		Group sales = group( "Acme-Sales" );
		User dave = (User) Account.current().getItem( Directory.user( "dave" ) );
		// Membership is checked right after the call, so the invite takes effect before inviteAll
		// returns here.
		page.inviteAll( Set.of( dave ), Set.of( sales ), callback() );
		assertTrue( sales.hasMember( dave ) );
		MemberView view = page.createView();
		new CreateMemberDialog( shell, view ).choose( "Erin Hall", "erin@example.com" );
		assertTrue( view.isNewlyCreated() );
		page.inviteToGroups( view.getUser(), Set.of( sales ), callback() );
		// A new facade is loaded to count members again: the four earlier items plus the two
		// invited members make 6.
		page = loaded( new CompanyFacade( acme ) );
		assertEquals( 6, page.getMemberItemCount() );
		page.removeMember( dave, callback() );
		assertFalse( sales.hasMember( dave ) );
		User alice = (User) Account.current().getItem( Directory.user( "alice" ) );
		CompanyMemberDetails details = new CompanyMemberDetails( alice, page.getGroup(), page.getGroups() );
		assertEquals( "Alice Martin", details.getMemberName() );
		assertEquals( "Acme Ltd", details.getCompanyName() );
		assertEquals( "alice@example.com", details.getIdentifier() );
		assertEquals( 1, details.getDetails().size() );
		// Every callback passed so far received a null error.
		assertEquals( Collections.nCopies( 4, null ), done );
	}

	@Test
	@Order( 4 )
	void createBusinessGroupChecksTheName() throws Exception
	{
		CreateBusinessGroupFacade create = page.createBusinessGroupFacade();
		// The default name is the company name followed by "-New group".
		assertEquals( "Acme Ltd-New group", create.getDefaultGroupName() );
		ManageCompanyDialog dialog = new ManageCompanyDialog( shell, page );
		// createGroup returns a message when the name is refused (a slash here, or a taken name)
		// and null when the group is created.
		assertNotNull( dialog.createGroup( create, "a/b" ) );
		assertEquals( "The group name \"Acme-Sales\" is already taken.", dialog.createGroup( create, "Acme-Sales" ) );
		assertNull( dialog.createGroup( create, "Acme-Marketing" ) );
		assertTrue( create.isCreated() );
		// The two original groups plus the new one make 3 children.
		assertEquals( 3, acme.getChildIds().length );
		assertTrue( group( "Acme-Marketing" ).isMember( Account.current().getKey() ) );
		dialog.shell.dispose();
	}

	@Test
	@Order( 5 )
	void deleteGroupSwitchesTheOwnerGroupFirst() throws Exception
	{
		// After the reload, the sales group has 4 members: 3 at the start, plus the invited member
		// and the created member, minus the expelled one.
		reread();
		assertEquals( 4, group( "Acme-Sales" ).getMembers().size() );
		Group marketing = group( "Acme-Marketing" ), sales = group( "Acme-Sales" );
		// This facade opens in group mode on the new group; it lists the company's 3 groups.
		CompanyFacade groupMode = loaded( new CompanyFacade( acme.getRoot(), marketing ) );
		assertEquals( 3, groupMode.getEntryCount() );
		// the window shows the group deleted
		shell.getActiveWindow().getNavigator().navigateTo( acme );
		shell.getActiveWindow().getNavigator().navigateTo( marketing );
		done.clear();
		// The delete runs asynchronously; events are dispatched until none remain, so its callback
		// and the refresh have both run.
		groupMode.deleteGroup( marketing, refreshing() );
		while( shell.getDisplay().readAndDispatch() );
		assertEquals( Collections.singletonList( null ), done );
		// Once its group is gone, the window falls back to the company and shows no banners.
		assertEquals( acme, shell.getActiveWindow().getRoot().getLibrary() );
		assertEquals( 0, shell.getActiveWindow().getView().banners.getChildren().length );
		assertEquals( 2, acme.getChildIds().length );
		assertTrue( marketing.isDeleted() && !sales.isDeleted() );
	}

	// the window shows a folder inside the group deleted: the nearest folder left, the company, once
	@Test
	@Order( 12 )
	void deleteGroupWhileAFolderInItIsShown() throws Exception
	{
		// With Order 12, this runs after the group-of-no-company test.
		ManageCompanyDialog dialog = new ManageCompanyDialog( shell, page );
		assertNull( dialog.createGroup( page.createBusinessGroupFacade(), "Acme-Leads" ) );
		dialog.shell.dispose();
		Group leads = group( "Acme-Leads" );
		// The window is moved two folders deep inside the group before the group is deleted.
		shell.getActiveWindow().getNavigator().navigateTo( leads.createItemWith( ItemName.of( "Leads" ), 0, 0, null ).createItemWith( ItemName.of( "2026" ), 0, 0, null ) );
		page.deleteGroup( leads, refreshing() );
		while( shell.getDisplay().readAndDispatch() );
		assertEquals( acme, shell.getActiveWindow().getRoot().getLibrary() );
		assertEquals( 0, shell.getActiveWindow().getView().banners.getChildren().length );
	}

	@Test
	@Order( 6 )
	void redeemIsRefusedAndThePageSaysSo() throws Exception
	{
		// Because Order 12 has not run yet, the company still has two groups here.
		reread();
		assertEquals( 2, acme.getChildIds().length );
		page = loaded( new CompanyFacade( acme ) );
		// loaded waits for the redeem to finish; the refusal then shows as an error status with
		// the refused code in its text.
		page.redeem( new LicenseCode( "ABC-123" ) );
		loaded( page );
		assertEquals( RedeemState.DONE, page.getRedeemState() );
		assertEquals( Severity.ERROR, page.getStatus().getSeverity() );
		assertEquals( "The code ABC-123 is not valid.", page.getStatus().getText() );
	}

	@Test
	@Order( 7 )
	void referralPurchaseStoredAndReadBack() throws Exception
	{
		ReferralPurchase sent = new ReferralPurchase();
		// The three fields are set by reflection: two keys and the flag.
		for( Object[] f : new Object[][] { { "ownerKey", new Key( (byte) 1, "inviter" ) }, { "receiverKey", new Key( (byte) 1, "invitee" ) }, { "iAmInviter", true } } )
		{
			Field field = ReferralPurchase.class.getDeclaredField( (String) f[0] );
			field.setAccessible( true );
			field.set( sent, f[1] );
		}
		ByteBuffer buf = ByteBuffer.allocate( 512 );
		sent.toBytes( buf );
		// flip sets the limit to the written length. An empty buffer after the read shows that
		// Serializer consumed exactly the bytes toBytes wrote.
		buf.flip();
		ReferralPurchase read = (ReferralPurchase) Serializer.read( buf );
		assertFalse( buf.hasRemaining() );
		assertEquals( sent, read );
		assertEquals( 268435456L, read.getSizeLimit() );
	}

	@Test
	@Order( 8 )
	void membershipNotFirstInTheListKeptAtRestart() throws Exception
	{
		User self = Account.getSelf();
		// The account leaves its group and joins another one, so that membership is not the first
		// in the list; after the reread it is still there.
		page.removeMember( self, callback() );
		page.inviteToGroups( self, Set.of( group( "Acme-Support" ) ), callback() );
		reread();
		assertTrue( group( "Acme-Support" ).isMember( self.getKey() ) );
	}

	@Test
	@Order( 9 )
	void createGroupOfferedOnlyWithTheLicence() throws Exception
	{
		ManageCompanyDialog dialog = new ManageCompanyDialog( shell, page );
		// The owner may delete, but without free seats the page cannot add members, so the create
		// button is disabled.
		assertTrue( acme.isAdmin() && dialog.deleteButton.getEnabled() );
		assertFalse( page.canAddMembers() || dialog.createButton.getEnabled() );
		dialog.shell.dispose();
	}

	@Test
	@Order( 10 )
	void overviewShowsTheOwner() throws Exception
	{
		ManageCompanyDialog dialog = new ManageCompanyDialog( shell, page );
		assertTrue( dialog.info.getText().contains( "Owner: boss\n" ), dialog.info.getText() );
		dialog.shell.dispose();
	}

	@Test
	@Order( 11 )
	void groupOfNoCompanyOpensThePageInGroupMode() throws Exception
	{
		// The directory is saved and read back so the group without a company comes from the
		// stored file.
		Directory.save();
		reread();
		Group band = (Group) Account.current().getItem( new Key( Directory.GROUP, "band" ) );
		assertTrue( band.getCompany() == null && GroupsItem.groups().contains( band.getKey() ) );
		MainMenu.openLocation( "/Groups" );
		// Navigating to a folder inside the group makes openSelected manage that group.
		AppContext.getShell().getActiveWindow().getNavigator().navigateTo( ItemLink.of( band.createItemWith( ItemName.of( "Setlists" ), 0, 0, null ) ) );
		ManageCompanyDialog.openSelected();
		Shell dialog = shell.getShells()[shell.getShells().length - 1];
		String info = ((Label) find( dialog, Label.class )).getText();
		assertTrue( info.startsWith( "Manage The Band\n" ) && !info.contains( "Owner" ), info );
		dialog.dispose();
		// the page holds the groups of no company: the shown one is deleted through the other, its
		// callback told once even when it fails, and the last one is not offered for delete
		CompanyFacade groupMode = loaded( new CompanyFacade( band.getRoot(), band ) );
		assertEquals( 2, groupMode.getEntryCount() );
		done.clear();
		// This callback throws after recording. The exception surfaces from the event loop as an
		// SWTException, and done holds a single null, so the callback ran once.
		groupMode.deleteGroup( band, new TaskCallback( groupMode )
		{
			@Override
			public void done( WrappedException error )
			{
				done.add( error );
				throw new ItemException( "the callback failed" );
			}
		} );
		assertThrows( SWTException.class, () -> { while( shell.getDisplay().readAndDispatch() ); } );
		assertEquals( Collections.singletonList( null ), done );
		// The refresh is triggered by hand because the failing callback did not trigger one; the
		// window then falls back to the contacts root.
		AppContext.getInstance().onRefresh( AppEvent.REFRESH );
		assertTrue( shell.getActiveWindow().getRoot() instanceof ContactsItem );
		groupMode.refresh();
		ManageCompanyDialog page = new ManageCompanyDialog( shell, loaded( groupMode ) );
		// Only the remaining group is listed. Because it is the last one, delete is disabled.
		assertEquals( List.of( "Book Club: boss, Bob Stone" ), List.of( page.groups.getItems() ) );
		assertTrue( page.info.getText().startsWith( "Manage Book Club\n" ), page.info.getText() );
		assertFalse( page.deleteButton.getEnabled() );
		page.shell.dispose();
	}

	@Test
	@Order( 13 )
	void groupEmptiedByExpelsStaysEmptyAtRestart() throws Exception
	{
		Group club = (Group) Account.current().getItem( new Key( Directory.GROUP, "club" ) );
		CompanyFacade groupMode = loaded( new CompanyFacade( club.getRoot(), club ) );
		// The other member is expelled first, then the account itself. Zero entries remain, and
		// after the reread the group is gone from the group list.
		groupMode.removeMember( (User) Account.current().getItem( Directory.user( "bob" ) ), callback() );
		loaded( groupMode );
		reread();
		assertTrue( club.isMember( Account.current().getKey() ) );
		groupMode.removeMember( Account.getSelf(), callback() );
		assertEquals( 0, loaded( groupMode ).getEntryCount() );
		reread();
		assertFalse( GroupsItem.groups().contains( club.getKey() ) );
	}

	@Test
	@Order( 20 )
	void nonOwnerSeesThePageWithoutItsChangingActions() throws Exception
	{
		Path file = Paths.get( System.getProperty( "data.dir" ), "directory.txt" );
		// The stored directory is edited so another account owns the company; the reread then
		// opens the page as a non-owner.
		Files.writeString( file, Files.readString( file ).replace( "company|acme|Acme Ltd|", "company|acme|Acme Ltd|alice" ) );
		reread();
		ManageCompanyDialog dialog = new ManageCompanyDialog( shell, loaded( new CompanyFacade( acme ) ) );
		assertFalse( dialog.createButton.getEnabled() || dialog.deleteButton.getEnabled() );
		Control[] rows = ((Composite) dialog.members.getChildren()[0]).getChildren();
		// Each of the 5 member rows is a ToolBar whose first item is disabled.
		assertEquals( 5, rows.length );
		for( Control row : rows )
			assertFalse( ((ToolBar) row).getItem( 0 ).getEnabled() );
		dialog.shell.dispose();
	}

	/**
	 * Searches depth-first for the first control of the given type and returns null when none is
	 * found. A subtree that matches is searched a second time to return its result.
	 */
	static Object find( Composite c, Class<?> type )
	{
		for( Control child : c.getChildren() ) {
			if( type.isInstance( child ) )
				return child;
			if( child instanceof Composite && find( (Composite) child, type ) != null )
				return find( (Composite) child, type );
		}
		return null;
	}
}
