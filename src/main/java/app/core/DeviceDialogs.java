/*
 * Builds the SWT windows reached from a device's context menu. addItems adds three entries that
 * look up the device only when clicked and then open the users page, the settings form or the
 * invite wizard. openUsers puts a UsersConfigPane in a resizable modal shell, with a row menu that
 * mirrors the pane's icon buttons and a Save button that writes through the pane. openSettings
 * opens a SettingsDialog that checks the name and login before sending the changes through the
 * device.
 */
package app.core;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// The device's own pages, opened from its entry in the tree: users, settings and the invite wizard.
final class DeviceDialogs {

	private DeviceDialogs() {
	}

	// the device's items in a context menu; the device is the one selected when an item is chosen (none: nothing)
	static void addItems(Menu menu, Supplier<NasDevice> device) {
		item(menu, "DeviceMenu.users", device, d -> openUsers(menu.getShell(), d));
		item(menu, "DeviceMenu.settings", device, d -> openSettings(menu.getShell(), d));
		item(menu, "DeviceMenu.invite", device, d -> new InvitePagesDialog(menu.getShell(), d).open());
	}

	/**
	 * The supplier is asked on every selection, so the menu is built once while the selected
	 * device can change.
	 */
	private static void item(Menu menu, String key, Supplier<NasDevice> device, Consumer<NasDevice> action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(Messages.getString(key));
		item.addListener(SWT.Selection, e -> {
			NasDevice d = device.get();
			if (d != null)
				action.accept(d);
		});
	}

	// the users page; Save sends the changes to the device and closes
	static UsersConfigPane openUsers(Shell parent, NasDevice device) {
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setText(Messages.getString("DeviceMenu.users") + " - " + device.getDisplayName(false));
		shell.setLayout(new GridLayout(1, false));
		UsersConfigPane pane = new UsersConfigPane(shell, new PageSetup(new UserConfigFacade(device)), null);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (pane.table != null) {
			// the page's add, edit and delete controls are bare icons: its rows' menu names them
			Menu menu = new Menu(pane.table);
			// Assumes the table's parent holds the icon bar as its second child, with add, edit
			// and delete as its first three controls; any other layout picks the wrong controls or
			// throws.
			Control[] actions = ((Composite) pane.table.getParent().getChildren()[1]).getChildren();
			String[] keys = { "add", "edit", "delete" };
			for (int i = 0; i < keys.length; i++) {
				Control action = actions[i];
				MenuItem item = new MenuItem(menu, SWT.PUSH);
				item.setText(Messages.getString("UsersConfigurationPagePane.tooltip." + keys[i]));
				// A menu entry fires a synthetic MouseUp on the icon, so the icon's own listeners,
				// such as DeleteClickListener with its enabled and selection checks, do the work.
				item.addListener(SWT.Selection, e -> action.notifyListeners(SWT.MouseUp, new Event()));
				// Each time the menu shows, it copies the icon's enabled state to the entry.
				menu.addListener(SWT.Show, e -> item.setEnabled(action.isEnabled()));
			}
			pane.table.setMenu(menu);
		}
		Composite row = new Composite(shell, SWT.NONE);
		row.setLayout(new RowLayout());
		row.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		Button save = new Button(row, SWT.PUSH);
		save.setText(Messages.getString("DeviceMenu.save"));
		save.addListener(SWT.Selection, e -> {
			try {
				// The shell closes only when save succeeds; a WrappedException is shown in the
				// still-open dialog, and an interrupt restores the thread's flag.
				pane.save();
				shell.dispose();
			} catch (WrappedException ex) {
				pane.showError(ex);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		});
		// Checked once when the page opens and not again afterwards.
		save.setEnabled(device.isConnected());
		Button cancel = new Button(row, SWT.PUSH);
		cancel.setText(Messages.getString("UserFormDialog.cancel"));
		cancel.addListener(SWT.Selection, e -> shell.dispose());
		shell.setSize(560, 400);
		shell.open();
		return pane;
	}

	static SettingsDialog openSettings(Shell parent, NasDevice device) {
		SettingsDialog dialog = new SettingsDialog(parent, device);
		dialog.open();
		return dialog;
	}

	// name, remote access, login and password of a device, written to the device and to its config
	static class SettingsDialog extends UserFormDialog {

		private final NasDevice device;
		Text name;
		Text login;
		Text password;
		Button remote;

		SettingsDialog(Shell parent, NasDevice device) {
			super(parent, Messages.getString("DeviceMenu.settings"));
			this.device = device;
		}

		@Override
		protected void createFields() {
			DeviceConfig config = device.getConfig();
			name = addField("DeviceSettings.name", config.getDisplayName(), SWT.NONE);
			remote = addCheck("DeviceSettings.remoteAccess", config.isRemoteAccessEnabled());
			login = addField("DeviceSettings.login", config.getUsername(), SWT.NONE);
			password = addField("InviteDialog.password", null, SWT.PASSWORD);
		}

		@Override
		protected void apply() throws WrappedException {
			String n = name.getText().trim(), l = login.getText().trim();
			// Both checks run before the device is contacted; the message shows the empty name, or
			// the login when the name is filled in.
			if (n.isEmpty() || !UserConfigFacade.matchesNamePattern(l))
				throw new WrappedException(Messages.getString("UsersConfigurationPagePane.invalidInput", n.isEmpty() ? n : l), false);
			if (!device.isAuthenticated())
				throw new WrappedException(Messages.getString("UsersConfigurationPagePane.notconnected"), false);
			try {
				// An empty password is sent as null; a runtime failure is wrapped with its cause
				// and the flag true, while input errors above use false.
				device.updateSettings(n, remote.getSelection(), l, password.getText().isEmpty() ? null : password.getText(), null, true);
				DevicesItem.refreshViews();
			} catch (RuntimeException e) {
				throw new WrappedException(Messages.getString("DeviceSettings.failed"), e, true);
			}
		}
	}
}
