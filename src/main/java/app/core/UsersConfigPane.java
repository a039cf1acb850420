/*
 * Builds a configuration page that lists the users of a UserConfigFacade in a table and lets an
 * admin add, edit, delete and invite them by email. buildPage loads the icons first, then builds a
 * status label. Only when the facade is connected and has a user does it also build the table, its
 * rows and the invite box. Each row stores its UserEntry as item data, which button updates,
 * editing and refreshing read back. Row avatars are looked up per account, scaled to 16 by 16 and
 * cached, and both the cache and the loaded icons are disposed when the widget is disposed.
 */
package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * TODO introduce listener to update when a user is added/removed/updated
 */
public class UsersConfigPane extends ConfigPageBase
{
	// user image
	private IconHandle userIcon;
	private IconHandle addIcon;
	private IconHandle editIcon;
	private IconHandle deleteIcon;

	/**
	 * Package-visible, and loaded and disposed with the other icons through disposableImages.
	 */
	IconHandle adminIcon;

	/**
	 * Null until buildUserTable runs, which happens only when the facade is connected and has a
	 * user; resizeColumns checks for this.
	 */
	Table table;
	/**
	 * Holds every icon handle created in loadIcons, so widgetDisposed can dispose them in one
	 * loop.
	 */
	private Set disposableImages;
	/**
	 * Scaled remote avatars keyed by account. The shared default user icon is never stored here,
	 * so it is not disposed twice.
	 */
	private Map imageCache;


	private Composite mainContainer;
	private Composite tableHolder;
	private Label editLabel;
	private Label addLabel;
	private Label deleteLabel;
	private ErrorDialog errorDialog;
	private PageContext pageContext;

	private Text inviteText;

	int selectedIndex = -1;

	boolean tableReady = true;

	public UsersConfigPane(Composite composite, PageSetup ps, PageContext context)
	{
		super(composite, ps, context);
	}

	private void loadIcons()
	{
		// Both collections are created here, so widgetDisposed depends on buildPage having run
		// first.
		disposableImages = new HashSet();
		imageCache = new HashMap();
		userIcon = new UrlIcon("NEWSTYLE/user_16.png").toHandle();
		disposableImages.add(userIcon);

		addIcon = IconFactory.plusIcon().toHandle();
		disposableImages.add(addIcon);

		editIcon = IconFactory.pencilIcon().toHandle();
		disposableImages.add(editIcon);

		deleteIcon = IconFactory.crossIcon().toHandle();
		disposableImages.add(deleteIcon);

		adminIcon = IconFactory.crownIcon().toHandle();
		disposableImages.add(adminIcon);
	}

	@Override
	public void buildPage(Composite composite, PageContext context)
	{
		pageContext = context;
		loadIcons();

		composite.setLayout(new FillLayout());

		mainContainer = new Composite(composite, SWT.NONE);
		mainContainer.setLayout(new GridLayout(1, false));

		buildStatusLabel();

		// build & add users only if the config properly loaded
		if (getUserManager().isConnected() && getUserManager().hasUser())
		{
			// The table must exist before addUsers fills it and before buildInviteBox places the
			// invite row under it.
			buildUserTable();
			addUsers();
			buildInviteBox();
		}

		// resizeColumns does nothing while the table is null or still has zero width.
		resizeColumns();
	}

	private void addUsers()
	{
		boolean isAdmin = getUserManager().isCurrentUserAdmin();

		for (UserEntry user : (List<UserEntry>) getUserManager().getUsers())
		{
			// Admins get a row for every user; other users get only their own row.
			if (isAdmin || getUserManager().isOwnUser(user))
			{
				addTableRow(user.getDisplayName());
			}
		}

		resizeColumns();
	}

	private void buildUserTable()
	{
		Composite tableContainer = new Composite(mainContainer, SWT.NONE);
		GridData mainData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableContainer.setLayoutData(mainData);
		tableContainer.setLayout(new GridLayout(2, false));

		// SINGLE selection means at most one row is selected, which matches the one-row check in
		// updateButtons.
		table = WidgetFactory.createTable(tableContainer, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.addSelectionListener(new UserSelectionListener(this));

		// no lines, only header separators
		table.setLinesVisible(false);
		// show the header always
		table.setHeaderVisible(true);

		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.heightHint = 171;
		// The width hint is copied from tableHolder only when tableHolder has been set.
		if (tableHolder != null)
		{
			data.widthHint = ((GridData)tableHolder.getLayoutData()).widthHint;
		}
		table.setLayoutData(data);

		// first column is hidden
		TableColumn columnC0 = new TableColumn(table, SWT.NONE, 0);
		// Column 0 has zero width and cannot be resized, and resizeColumns keeps it at zero. Row
		// text uses column 2 for the name, 3 for the lanladex name and 4 for the email.
		columnC0.setWidth(0);
		columnC0.setResizable(false);
		columnC0.setData("columnid", 0);

		// header for user image
		TableColumn c1 = new TableColumn(table, SWT.NONE, 1);
		// Fixed at 25 pixels; resizeColumns subtracts these 25 pixels before sharing out the
		// remaining width.
		c1.setWidth(25);
		c1.setResizable(false);
		c1.setAlignment(SWT.LEFT);
		c1.setData("columnid", 1);

		// user name
		TableColumn c2 = new TableColumn(table, SWT.NONE, 2);
		c2.setText(Messages.getString("UsersConfigurationPagePane.tableheader.name"));
		c2.setAlignment(SWT.LEFT);
		c2.setWidth(110);
		c2.setData("columnid", 2);

		// lanladex name
		TableColumn c3 = new TableColumn(table, SWT.NONE, 3);
		c3.setText(Messages.getString("UsersConfigurationPagePane.tableheader.wualaname"));
		c3.setAlignment(SWT.LEFT);
		c3.setWidth(110);
		c3.setData("columnid", 3);

		// user email address
		TableColumn c4 = new TableColumn(table, SWT.NONE, 4);
		c4.setText(Messages.getString("UsersConfigurationPagePane.tableheader.email"));
		c4.setAlignment(SWT.LEFT);
		c4.setWidth(110);
		c4.setData("columnid", 4);

		table.addListener(SWT.PaintItem, new TableEventListener(this));
		table.addMouseListener(new TableMouseListener(this));

		Composite rc = new Composite(tableContainer, SWT.NONE);
		rc.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, true));
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		rc.setLayout(layout);

		addLabel = new Label(rc, SWT.NONE);
		addLabel.setImage(addIcon.getImage());
		addLabel.addMouseListener(new AddClickListener(this));
		addLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.add"));
		// Adding requires an admin and room for more users; updateButtons and addUser reapply this
		// same rule.
		addLabel.setEnabled(getUserManager().isCurrentUserAdmin() && getUserManager().canAddMoreUsers());

		editLabel = new Label(rc, SWT.NONE);
		editLabel.setImage(editIcon.getImage());
		editLabel.addMouseListener(new EditClickListener(this));
		editLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.edit"));

		deleteLabel = new Label(rc, SWT.NONE);
		deleteLabel.setImage(deleteIcon.getImage());
		deleteLabel.addMouseListener(new DeleteClickListener(this));
		deleteLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.delete"));

		// listen for size changes
		table.addControlListener(new TableResizeListener(this));

		// listen for header clicks
		ColumnEventListener listener = new ColumnEventListener(this);
		c2.addListener(SWT.Selection, listener);
		c3.addListener(SWT.Selection, listener);
		c4.addListener(SWT.Selection, listener);
		c1.addListener(SWT.Selection, listener);

		// update button states
		updateButtons();
	}

	final void updateButtons()
	{
		TableItem[] selections = table.getSelection();
		// Edit and delete are enabled only when exactly one row is selected, and each one then
		// depends on its own permission check for that row's user.
		if (selections.length == 1)
		{
			UserEntry selectedUser = (UserEntry) selections[0].getData();
			if (getUserManager().canModifyUser(selectedUser))
			{
				editLabel.setEnabled(true);
			}
			else
			{
				editLabel.setEnabled(false);
			}

			if (getUserManager().canDeleteUser(selectedUser))
			{
				deleteLabel.setEnabled(true);
			}
			else
			{
				deleteLabel.setEnabled(false);
			}
		}
		else
		{
			editLabel.setEnabled(false);
			deleteLabel.setEnabled(false);
		}

		addLabel.setEnabled((getUserManager().isCurrentUserAdmin() && getUserManager().canAddMoreUsers()));

		// but if we can't add anymore, we give that information in the tooltip
		if (getUserManager().isCurrentUserAdmin() && !getUserManager().canAddMoreUsers())
		{
			// The message is formatted with the number 10 as its argument.
			addLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooManyUsers", 10));
		}
		else
		{
			addLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.add"));
		}
	}

	final void addUser() throws WrappedException
	{
		// do not create the dialog contents, if this not possible!
		if (!getUserManager().canAddMoreUsers())
		{
			// The limit is checked before newInvite, so no invite or dialog is created once the
			// limit is reached.
			throw new WrappedException(Messages.getString("UsersConfigurationPagePane.tooManyUsers", 10),
					false);
		}

		InviteResult result = getUserManager().newInvite();

		InviteDialog dlg = new InviteDialog(getShell(), result);
		dlg.open();
		// awaitResult blocks until the dialog finishes; only after that is the invite result read.
		dlg.awaitResult();

		if (result.isSuccess())
		{
			// A row is added only on success, and it is looked up by the login the invite
			// returned.
			addTableRow(result.getLogin());
		}

		// update button states
		addLabel.setEnabled((getUserManager().isCurrentUserAdmin() && getUserManager().canAddMoreUsers()));
	}

	private void buildInviteBox()
	{
		// row below the table (invite box)
		Composite inviteContainer = new Composite(mainContainer, SWT.NONE);
		inviteContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout inviteContainerLayout = new GridLayout(2, false);
		// Zero margin lines the invite row up with the table above it.
		inviteContainerLayout.marginWidth = 0;
		inviteContainer.setLayout(inviteContainerLayout);

		Label lbl = new Label(inviteContainer, SWT.NONE);
		GridData labelData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		labelData.horizontalSpan = 2;
		lbl.setLayoutData(labelData);
		lbl.setText(Messages.getString("ProUsersConfigurationPagePane.inviteByMail"));

		inviteText = new Text(inviteContainer, SWT.BORDER);
		GridData inviteTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		inviteText.setLayoutData(inviteTextData);
		inviteText.addKeyListener(new InviteKeyListener(this));
		inviteText.setMessage(Messages.getString("UsersConfigurationPagePane.inviteMessage"));

		Button inviteButton = new Button(inviteContainer, SWT.NONE);
		GridData inviteButtonData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		inviteButtonData.widthHint = 90;
		inviteButton.setLayoutData(inviteButtonData);
		inviteButton.setText(Messages.getString("UsersConfigurationPagePane.invite"));
		inviteButton.addSelectionListener(new InviteClickListener(this));

		// the button is the default, so you can always hit enter
		getShell().setDefaultButton(inviteButton);
	}

	@Override
	public void showError(WrappedException m)
	{
		if (!getShell().isDisposed())
		{
			// A single ErrorDialog is created on the first error and reused for later ones. It is
			// application-modal in compact mode and primary-modal otherwise. Nothing is shown once
			// the shell is disposed.
			if (errorDialog == null)
			{
				PlatformSettings settings = AppContext.getService(PlatformSettings.class);
				int defaultStyle = SWT.BORDER | SWT.TITLE;
				int modality = settings.isCompact() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL;
				defaultStyle |= modality;
				errorDialog = new ErrorDialog(getShell(), defaultStyle);
				errorDialog.showError(m);
			}
			else
			{
				errorDialog.showError(m);
			}
		}
	}

	@Override
	public Button getDefaultButton()
	{
		// Each call adds a new hidden button to mainContainer. The button is excluded from the
		// grid layout, so visible rows do not shift.
		Button b = new Button(mainContainer, SWT.NONE);
		b.setVisible(false);
		GridData data = new GridData();
		data.exclude = true;
		b.setLayoutData(data);
		return b;
	}

	final void inviteUser() throws WrappedException
	{
		String newUser = inviteText.getText().trim();

		// Blank input just clears the field; for example, three spaces trim to length 0.
		if (newUser.length() == 0)
		{
			inviteText.setText("");
			return;
		}

		// Only text that isExternalEmail accepts is added. The field is cleared before the facade
		// call, so it stays empty even if addUserByEmail fails. Any other text throws with the
		// input in the message, and the text is left in the field.
		if (UserConfigFacade.isExternalEmail(newUser))
		{
			final String email = newUser;

			inviteText.setText("");
			String login = getUserManager().addUserByEmail(email);
			addTableRow(login);
		}
		else
		{
			throw new WrappedException(Messages.getString("UsersConfigurationPagePane.invalidInput", newUser), false);
		}
	}

	private void addTableRow(String name)
	{
		// The UserEntry stored as row data is what updateButtons, editUser and refreshRow read
		// back. Null email or lanladex name is shown as empty text.
		UserEntry user = getUserManager().findUser(name, false, false);

		// Rows are filled by column index: 2 is the name, 3 the lanladex name and 4 the email.
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(2, user.getDisplayName());
		String mail = user.getNewEmail();
		item.setText(4, (mail == null) ? "" : mail);
		String lanladexName = user.getNewAccount();
		item.setText(3, (lanladexName == null) ? "" : lanladexName);

		// check if we have an avatar for the user
		Image image = loadRowImage(user.getNewAccount());
		if (image != null)
		{
			// The avatar is drawn in column 2, next to the name, not in the 25-pixel column 1.
			item.setImage(2, image);
		}

		// add the internal representation
		item.setData(user);
	}

	final void refreshRow(TableItem item)
	{
		// UserEntry is mutable, so the row text and avatar are reread from it rather than kept
		// from when the row was built.
		UserEntry user = (UserEntry) item.getData();

		item.setText(2, user.getDisplayName());
		String mail = user.getNewEmail();
		item.setText(4, (mail == null) ? "" : mail);
		String lanladexName = user.getNewAccount();
		item.setText(3, (lanladexName == null) ? "" : lanladexName);

		// check if we have an avatar for the user
		Image image = loadRowImage(user.getNewAccount());
		if (image != null)
		{
			item.setImage(2, image);
		}
	}

	private Image loadRowImage(String account)
	{
		// check if we have an avatar for the user
		Image image = (Image) imageCache.get(account);
		// A cache hit returns at once. On a miss, an interrupted lookup restores the thread's
		// interrupt flag and falls back to the default icon. A found remote image is scaled to 16
		// by 16, its handle is disposed, and the scaled copy is cached under the account. The
		// default icon is not cached, so an account without an avatar is looked up again on every
		// call.
		if (image == null)
		{
			IconHandle remoteImage = null;
			try
			{
				remoteImage = ContactLookup.findContactInfo(account);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}

			if (remoteImage == null)
			{
				// use default icon
				image = userIcon.getImage();
			}
			else
			{
				// scale the (remote) image down
				ImageData imageData = remoteImage.getImage().getImageData().scaledTo(16, 16);
				remoteImage.dispose();

				image = new Image(getDisplay(), imageData);

				imageCache.put(account, image);
			}
		}
		return image;
	}

	final void removeUser(UserEntry user) throws WrappedException
	{
		// this implements the silly check that no one can remove the last admin
		if (getUserManager().isUniqueUser(user))
		{
			// Removal is refused when isUniqueUser reports this user; only the facade is changed
			// here, not the table.
			throw new WrappedException(Messages.getString("UsersConfigurationPagePane.error.lastAdmin", user), false);
		}

		getUserManager().removeUser(user);
	}

	final void editUser(TableItem item) throws WrappedException
	{
		UserEntry user = (UserEntry) item.getData();
		// A row without user data is ignored.
		if (user != null)
		{
			if (!getUserManager().canModifyUser(user))
			{
				// A user that canModifyUser rejects throws before any edit model or dialog is
				// created.
				throw new WrappedException(Messages.getString("UsersConfigurationPagePane.error.modify", user), false);
			}

			UserEditModel model = getUserManager().createEditModel(user);

			UserEditDialog dlg = new UserEditDialog(getShell(), model);
			dlg.open();
			dlg.awaitResult();

			// the row is based on a mutable object: refresh after edit (cancel is ok)
			refreshRow(item);
		}
	}

	final void resizeColumns()
	{
		if (table != null)
		{
			TableColumn[] columns = table.getColumns();
			int width = table.getSize().x;
			// Zero width means the table has not been laid out yet, so the columns are left as
			// they are.
			if (width != 0)
			{
				// subtract the scroller width
				int vScrollerWidth = hasVerticalScrollbar() ? table.getVerticalBar().getSize().x : 0;

				// calculate the size
				int nameColWidth = (width - 25) * 30 / 100;
				// Example: width 525 leaves 500 after the fixed column. Name and account then get
				// 150 each, and email gets 200 minus the scrollbar width minus 5, which is 195
				// when there is no scrollbar.
				int emailColWidth = (width - 25) * 40 / 100 - vScrollerWidth - 5;
				int accountColWidth = (width - 25) * 30 / 100;

				columns[0].setWidth(0);
				columns[2].setWidth(nameColWidth);
				columns[4].setWidth(emailColWidth);
				columns[3].setWidth(accountColWidth);
			}
		}
	}

	/**
	 * Returns <code>true</code> if the receiver's vertical scroll bar is visible and <code>false</code> otherwise.
	 */
	private boolean hasVerticalScrollbar()
	{
		Rectangle clientRect = table.getClientArea();
		int clientWidth = clientRect.width;
		// A client area that differs from the bounds minus both borders is taken as a visible
		// vertical scrollbar.
		Rectangle bounds = table.getBounds();
		// A client area narrower than the bounds within the border is taken as a visible scrollbar.
		if (clientWidth != bounds.width - 2 * table.getBorderWidth())
		{
			return true;
		}

		return false;
	}

	private void buildStatusLabel()
	{
		// status label
		Composite statusContainer = new Composite(mainContainer, SWT.NONE);
		GridLayout statusSwitchLayout = new GridLayout(1, false);
		statusSwitchLayout.marginWidth = 0;
		statusContainer.setLayout(statusSwitchLayout);

		Label l = new Label(statusContainer, SWT.NONE);
		l.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));

		// the various states our table/list can be in
		String statusText;
		// There are three states: not connected, connected without a user, and connected with a
		// user. Only the last one gets a table.
		if (!getUserManager().isConnected())
		{
			statusText = Messages.getString("UsersConfigurationPagePane.notconnected");
		}
		else
		{
			if (!getUserManager().hasUser())
			{
				statusText = Messages.getString("UsersConfigurationPagePane.missingUser");
			}
			else
			{
				statusText = Messages.getString("ProUsersConfigurationPagePane.connected");
			}
		}

		l.setText(statusText);
		l.setFont(FontRegistry.getInstance().getDefaultFont());
	}

	@Override
	public void save() throws InterruptedException, WrappedException
	{
		// Changes made through the facade are committed only here.
		getUserManager().commit();
	}

	public UserConfigFacade getUserManager()
	{
		// getUserManager reads the base model directly, so the getModel override below does not
		// recurse.
		return (UserConfigFacade) super.getModel();
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		// dispose of the icons
		for (Iterator it = disposableImages.iterator(); it.hasNext();)
		{
			IconHandle icon = (IconHandle) it.next();
			if (icon != null)
			{
				icon.dispose();
			}
		}

		// Cached avatars were created in loadRowImage and are owned by this page. The default icon
		// is not among them, so it is disposed only once, through disposableImages.
		for (Iterator it = imageCache.values().iterator(); it.hasNext();)
		{
			Image icon = (Image) it.next();
			if (icon != null)
			{
				icon.dispose();
			}
		}
	}

	@Override
	public PageModel getModel()
	{
		// Returns the same facade object that getUserManager returns.
		return getUserManager();
	}
}
