/*
 * Exercises the device's users page, its settings dialog and its invite wizard, then checks what
 * each one saved by reading the device's properties file back from disk. Every test gets its
 * device from device(), which appends an administrator line and extra property lines to the file
 * DeviceFixture prepared and then signs in, so the pane or dialog under test acts as that
 * administrator. held() loads the file anew on each call, so assertions see only what reached
 * disk. Widgets are driven by setting their text and firing Selection events directly, without
 * running an event loop.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.lanladex.roof.nas_config.ShareAccessThrough.Access;

// The users page, the device settings and the invite wizard, saved to the stand-in device.
class DeviceUsersTest
{
	/**
	 * Parents every pane and dialog a test opens; JUnit creates a fresh instance, and so a fresh
	 * shell, for each test method.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	// a signed-in device whose administrator is alice, with the extra lines given
	private static NasDevice device(String id, String extra) throws Exception
	{
		// The fixture writes the device folder first; the lines below are appended, so whatever
		// the fixture wrote stays ahead of them.
		NasDevice device = DeviceFixture.nasDevice(id);
		Files.writeString(new File(DeviceFixture.root, id + "/device.properties").toPath(), "admin=alice\n" + extra,
				StandardOpenOption.APPEND);
		// The sign-in must succeed, or the test stops here rather than failing later on a page
		// that needs an administrator.
		assertTrue(device.authenticate("alice", "secret"));
		return device;
	}

	private static Properties held(String id) throws Exception
	{
		// A key the file lacks comes back as null from getProperty, which the tests use to check
		// that a line was removed.
		Properties p = new Properties();
		try (Reader r = new FileReader(new File(DeviceFixture.root, id + "/device.properties")))
		{
			p.load(r);
		}
		return p;
	}

	private static void click(Button b)
	{
		// Selection listeners run synchronously on the calling thread, so the page change or save
		// is complete when this returns.
		b.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void usersPage() throws Exception
	{
		NasDevice device = device("d36", "users=alice,bob\npassword.bob=b\n");
		UsersConfigPane pane = DeviceDialogs.openUsers(shell, device);
		UserConfigFacade users = pane.getUserManager();
		// One row for each user in the extra users line.
		assertEquals(2, pane.table.getItemCount());
		// Refusals from the facade or the pane surface as WrappedException.
		assertThrows(WrappedException.class, () -> users.addUserByEmail("no-mail"));
		// Removing the signed-in administrator is refused, while removing the other user on the
		// next line goes through.
		assertThrows(WrappedException.class, () -> pane.removeUser(users.findUser("alice", false, true)));
		pane.removeUser(users.findUser("bob", false, true));
		users.createEditModel(users.findUser("alice", false, true)).apply("alice@example.com", "", "", "", true);
		// The part of the address before the @ becomes the new user's login.
		assertEquals("carol", users.addUserByEmail("carol@example.com"));
		// The administrator and the user just added, plus these eight, make ten users, after which
		// no more may be added.
		for (int i = 0; i < 8; i++)
			users.addUserByEmail("u" + i + "@example.com");
		assertFalse(users.canAddMoreUsers());
		assertThrows(WrappedException.class, pane::addUser);
		pane.save();
		Properties p = held("d36");
		// Users are saved in the order they were added, and the removed user's password line is
		// gone from the file.
		assertEquals("alice,carol,u0,u1,u2,u3,u4,u5,u6,u7", p.getProperty("users"));
		assertEquals("alice@example.com", p.getProperty("email.alice"));
		assertEquals("carol@example.com", p.getProperty("email.carol"));
		assertNull(p.getProperty("password.bob"));
	}

	@Test
	void settings() throws Exception
	{
		NasDevice device = device("d37", "users=alice,carl\nemail.carl=carl@example.com\n");
		DeviceDialogs.SettingsDialog dialog = DeviceDialogs.openSettings(shell, device);
		// the device refuses a login another of its users has, and nothing changes
		dialog.login.setText("carl");
		// A login already held by another user is refused before anything is written, as the next
		// two checks show.
		assertThrows(WrappedException.class, dialog::apply);
		assertEquals("carl@example.com", held("d37").getProperty("email.carl"));
		assertEquals("alice", device.getConfig().getUsername());
		// An empty device name is refused as well.
		dialog.name.setText("");
		assertThrows(WrappedException.class, dialog::apply);
		dialog.name.setText("Renamed");
		dialog.remote.setSelection(true);
		dialog.login.setText("alice2");
		dialog.password.setText("pw2");
		// Renaming the login keeps its place in the users list, moves the password key to the new
		// login, and the device's config follows the new login.
		dialog.apply();
		Properties p = held("d37");
		assertEquals("Renamed", p.getProperty("name"));
		assertEquals("true", p.getProperty("remote_access"));
		assertEquals("alice2,carl", p.getProperty("users"));
		assertEquals("pw2", p.getProperty("password.alice2"));
		assertEquals("alice2", device.getConfig().getUsername());
	}

	@Test
	void inviteWizard() throws Exception
	{
		NasDevice device = device("d38", "");
		InvitePagesDialog dialog = new InvitePagesDialog(shell, device);
		dialog.open();
		// The wizard opens on page 1; its first button moves on to the login page.
		assertEquals(1, dialog.current);
		click(dialog.getPageAt(1).buttons.get(0));
		Page2 login = (Page2) dialog.getPageAt(2);
		login.login.setText("dave");
		login.password.setText("pw");
		login.repeat.setText("other");
		// Password and repeat differ, so the wizard stays on page 2.
		click(login.buttons.get(1));
		assertEquals(2, dialog.current);
		login.repeat.setText("pw");
		click(login.buttons.get(1));
		Page4 share = (Page4) dialog.getPageAt(4);
		share.email.setText("dave@");
		// An address with nothing after the @ keeps the wizard on page 4.
		click(share.buttons.get(1));
		assertEquals(4, dialog.current);
		share.email.setText("dave@example.com");
		share.share.setText("Docs");
		share.rights.setText("READ");
		click(share.buttons.get(1));
		// Confirming on page 5 saves the new user and lands on page 6.
		click(dialog.getPageAt(5).buttons.get(1));
		assertEquals(6, dialog.current);
		Properties p = held("d38");
		assertEquals("alice,dave", p.getProperty("users"));
		assertEquals("pw", p.getProperty("password.dave"));
		// Access is saved as share name and rights joined by a colon.
		assertEquals("Docs:READ", p.getProperty("access.dave"));
		assertEquals("dave@example.com", p.getProperty("email.dave"));
		// another, on empty pages, invited by e-mail
		click(dialog.getPageAt(6).buttons.get(0));
		assertEquals("", ((Page2) dialog.getPageAt(2)).login.getText());
		assertEquals("", ((Page4) dialog.getPageAt(4)).email.getText() + ((Page4) dialog.getPageAt(4)).share.getText());
		((Page1) dialog.getPageAt(1)).byMail.setSelection(true);
		// With the by-mail choice selected, the first button leads to page 11 instead of page 2.
		click(dialog.getPageAt(1).buttons.get(0));
		((Page11) dialog.getPageAt(11)).email.setText("erin@example.com");
		click(dialog.getPageAt(11).buttons.get(0));
		Page12 mail = (Page12) dialog.getPageAt(12);
		mail.share.setText("Docs");
		mail.rights.setText("READ");
		click(mail.buttons.get(1));
		// The by-mail path also ends on page 6, saving the address and the access.
		assertEquals(6, dialog.current);
		assertEquals("erin@example.com", held("d38").getProperty("email.erin"));
		assertEquals("Docs:READ", held("d38").getProperty("access.erin"));
		// a device at its limit of 10 users
		InvitePagesDialog full = new InvitePagesDialog(shell, device("d38b", "users=alice,b,c,d,e,f,g,h,i,j\n"));
		full.open();
		click(full.getPageAt(1).buttons.get(0));
		// Ten users already, so the first button leads to page 9 instead of the login page.
		assertEquals(9, full.current);
	}

	// an invitation sent to a new e-mail keeps the access it gives, and the user's password
	@Test
	void invitationKeepsItsRights() throws Exception
	{
		NasDevice device = device("d36i", "users=alice,bob\npassword.bob=b\n");
		// The device's share list fills in asynchronously, so the test waits for it before giving
		// rights.
		DeviceFixture.waitFor(() -> device.getShares().size() == 1);
		// The facade is used here without a pane around it.
		UserConfigFacade users = new UserConfigFacade(device);
		UserEntry bob = users.findUser("bob", false, true);
		users.createEditModel(bob).apply("bob@example.com", "", "", "", false);
		// Rights are set on the entry directly; commit writes them together with the new address.
		bob.rights = Access.READ;
		users.commit();
		Properties p = held("d36i");
		assertEquals("Docs:READ", p.getProperty("access.bob"));
		// The password line written before the edit is still there after the commit.
		assertEquals("b", p.getProperty("password.bob"));
	}
}
