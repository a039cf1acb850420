/*
 * Builds a resizable two-tab window over one CompanyFacade: an overview tab with a text block, a
 * group list, create and delete buttons, a field for redeeming a code and a status line, and a
 * members tab held by CompanyMembersPane. The facade is the shared state. Every change it fires
 * redraws the page through update, and disposing the shell calls the facade's onClose. Redeeming
 * and deleting do nothing while the facade is loading. Failures from the create page or the delete
 * task are shown through report, which makes this page an ErrorSink.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

// The manage-company page: licence, groups, space and quota, starter code and redeeming a code on
// one tab, the members on the other.
public class ManageCompanyDialog implements ErrorSink
{
	final CompanyFacade model;
	final Shell shell;
	final Label info, status;
	final List groups;
	final Button createButton, deleteButton;
	final Text code;
	final CompanyMembersPane members;
	final TabFolder tabs;

	public ManageCompanyDialog(Shell parent, CompanyFacade model)
	{
		this.model = model;
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(model.getTitle());
		shell.setLayout(new GridLayout());
		tabs = new TabFolder(shell, SWT.NONE);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite page = new Composite(tabs, SWT.NONE);
		// With three columns, info, groups and status each span a full row. The create and delete
		// buttons and an empty label share one row, and the code field spans two columns beside
		// the redeem button.
		page.setLayout(new GridLayout(3, false));
		tab(tabs, "ManageCompany.overview").setControl(page);
		info = new Label(page, SWT.WRAP);
		info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		groups = new List(page, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		groups.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		createButton = button(page, "ManageCompany.createGroup", this::createGroup);
		deleteButton = button(page, "ManageCompany.deleteGroup", this::deleteGroup);
		// The empty filler completes the button row, so the code field starts the next one.
		new Label(page, SWT.NONE);
		code = new Text(page, SWT.BORDER);
		code.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		button(page, "ManageCompany.redeem", () -> {
			// A blank field or a loading facade makes the click do nothing; otherwise the code is
			// trimmed before it is redeemed.
			if (!model.isLoading() && !code.getText().isBlank())
				model.redeem(new LicenseCode(code.getText().trim()));
		});
		status = new Label(page, SWT.WRAP);
		status.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		members = new CompanyMembersPane(tabs, model, this);
		tab(tabs, "ManageCompany.members").setControl(members);
		// asyncExec runs update on the UI thread whichever thread fires the change; update checks
		// for a disposed shell because the posted call may arrive after closing.
		model.addChangeListener(() -> shell.getDisplay().asyncExec(this::update));
		shell.addListener(SWT.Dispose, e -> model.onClose());
		update();
		shell.setSize(640, 480);
		shell.open();
	}

	// the page of the company selected in the tree, of the group of no company that holds the shown folder
	// (group mode), or of the account's first company
	static void openSelected()
	{
		ExplorerItem root = AppContext.getShell().getActiveWindow().getRoot();
		FolderItem library = root instanceof LibraryItem ? ((LibraryItem) root).getLibrary() : null;
		Owner2 owner = library != null ? library.getOwner() : null;
		// A company library is used as it is; otherwise the owner's company is used, if there is
		// an owner.
		Company c = library instanceof Company ? (Company) library : owner != null ? owner.getCompany() : null;
		// An owning group with no company opens the page in group mode, on that group's root.
		if (c == null && owner instanceof Group)
		{
			Group g = (Group) owner;
			new ManageCompanyDialog(AppContext.getShell(), new CompanyFacade(g.getRoot(), g));
			return;
		}
		// If nothing is found, the directory's first company is looked up through the current
		// account and cast to Company.
		if (c == null && !Directory.companies().isEmpty())
			c = (Company) Account.current().getItem(Directory.companies().get(0));
		if (c != null)
			new ManageCompanyDialog(AppContext.getShell(), new CompanyFacade(c));
	}

	private static TabItem tab(TabFolder tabs, String key)
	{
		TabItem item = new TabItem(tabs, SWT.NONE);
		item.setText(Messages.getString(key));
		return item;
	}

	private static Button button(Composite parent, String key, Runnable action)
	{
		Button b = new Button(parent, SWT.PUSH);
		b.setText(Messages.getString(key));
		b.addListener(SWT.Selection, e -> action.run());
		return b;
	}

	void update()
	{
		if (shell.isDisposed())
			return;
		PageHeader header = model.getHeader();
		// The owner line is added only when the page has a company, so group mode leaves it out.
		String owner = model.hasCompany() ? Messages.getString("ManageCompany.owner", model.getUserDisplayName()) + "\n" : "";
		info.setText(header.getTitle() + "\n" + header.getSubtitle() + "\n" + owner
			+ Messages.getString("ManageCompany.info", model.getUsedSpace(), model.getTotalSpaceText(), model.getMemberQuotaLabel(), model.getStarterCode()));
		groups.removeAll();
		// While the facade is loading, the list stays empty; otherwise each entry reads as its
		// name, a colon and its member names.
		for (int i = 0; !model.isLoading() && i < model.getEntryCount(); i++)
			groups.add(model.getEntryName(i) + ": " + model.getEntryMemberNames(i));
		StatusMessage s = model.getStatus();
		status.setText(s == null ? "" : s.getText());
		createButton.setEnabled(model.isAdmin() && model.canAddMembers());
		// in group mode the group deleted hands the page to another, so the last one stays
		deleteButton.setEnabled(model.isAdmin() && (model.hasCompany() || model.getEntryCount() > 1));
		members.refresh();
		shell.layout(true, true);
	}

	void createGroup()
	{
		CreateBusinessGroupFacade page;
		try
		{
			page = model.createBusinessGroupFacade();
		}
		catch (WrappedException e)
		{
			report(e);
			return;
		}
		InputDialog.prompt(shell, page.getTitle(), Messages.getString("GroupSelectionDialog.ok"), dialog -> {
			Text name = new Text(dialog, SWT.BORDER);
			name.setText(page.getDefaultGroupName());
			name.setLayoutData(new GridData(260, SWT.DEFAULT));
			return () -> {
				String problem = createGroup(page, name.getText());
				if (problem != null)
					throw new WrappedException(problem, false);
				return true;
			};
		});
	}

	// null once the group is made, else what is wrong
	String createGroup(CreateBusinessGroupFacade page, String name)
	{
		// The name is trimmed first, so "  Sales " is checked and created as "Sales".
		page.setGroupName(name.trim());
		ValidationResult check = page.checkGroupName();
		// A message from the name check takes precedence; a page that is invalid without one
		// reports the empty-name text.
		if (check != null || !page.isValid())
			return check != null ? check.getMessage() : Messages.getString("AddCompanyDialog.companyItemEmpty");
		try
		{
			page.createGroup();
		}
		catch (WrappedException | InterruptedException e)
		{
			// A failure or an interruption becomes the returned problem text, and no refresh
			// follows.
			return e.getMessage();
		}
		model.refresh();
		AppContext.getInstance().onRefresh(AppEvent.REFRESH);
		return null;
	}

	void deleteGroup()
	{
		// update adds the rows in entry order, so the row index is also the facade's entry index.
		int i = groups.getSelectionIndex();
		// No selection gives -1 and stops here, as does a loading facade, before any question is
		// asked.
		if (i < 0 || model.isLoading())
			return;
		MessageBox box = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		box.setText(Messages.getString("ManageCompany.deleteGroup"));
		box.setMessage(Messages.getString("ManageCompany.deleteGroup.confirm", model.getEntryName(i)));
		if (box.open() == SWT.YES)
			model.deleteGroup(model.getEntry(i), new TaskCallback(model)
			{
				@Override
				public void done(WrappedException error)
				{
					if (error != null)
						report(error);
					model.refresh();
					AppContext.getInstance().onRefresh(AppEvent.REFRESH);
				}
			});
	}

	@Override
	public void report(WrappedException e)
	{
		MessageBox box = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
		box.setText(model.getTitle());
		// String.valueOf shows "null" rather than failing when the exception has no message.
		box.setMessage(String.valueOf(e.getMessage()));
		box.open();
	}
}
