/*
 * Builds a modal, resizable shell laid out in three parts: a header, a stack host in which one
 * page control is on top, and a footer whose cancel button closes the shell. Subclasses supply the
 * header and the pages. open shows the start page. getPage builds a numbered page the first time
 * it is asked for and returns the cached page after that. Pages stay in the map until the shell is
 * disposed, which clears the map.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

// A dialog showing one of several numbered pages between a header and a footer.
public abstract class PagesDialogBase implements DisposeListener, InviteCallback {

	private final BaseModel model;
	private final Shell shell;
	private final HeaderWidget header;
	private final Composite host;
	private final HeaderWidget footer;
	// the number of the page shown
	protected int current = -1;
	/**
	 * Pages that have been built, keyed by page number.
	 */
	protected final Map<Integer, InvitePage> pages = new HashMap<>();

	protected PagesDialogBase(Shell parent, BaseModel model) {
		this.model = model;
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		shell = createShell(parent, model, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = getHorizontalMargin();
		layout.marginHeight = getVerticalMargin();
		shell.setLayout(layout);
		// Registered so that widgetDisposed can drop the cached pages when the shell closes.
		shell.addDisposeListener(this);
		header = createHeader(shell, model);
		host = new Composite(shell, SWT.NONE);
		host.setLayout(new StackLayout());
		host.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		footer = new HeaderWidget(shell);
		footer.setLayout(new GridLayout(1, false));
		footer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button cancel = new Button(footer, SWT.PUSH);
		cancel.setText(Messages.getString("UserFormDialog.cancel"));
		cancel.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		cancel.addListener(SWT.Selection, e -> shell.close());
	}

	public void open() {
		InvitePage first = createCurrentPage(host, PageKey.START);
		// Without a start page the shell is disposed and never opened.
		if (first == null) {
			shell.dispose();
			return;
		}
		// The start page is filed under the value current has at this point, which stays -1 unless
		// createCurrentPage changed it.
		pages.put(current, first);
		attachPage(host, first);
		// pack sizes the shell to fit its contents before it is shown.
		shell.pack();
		shell.open();
	}

	protected Shell createShell(Shell parent, BaseModel model, int style) {
		Shell s = new Shell(parent, style);
		s.setText(model.getTitle());
		return s;
	}

	protected abstract HeaderWidget createHeader(Shell parent, PageInfo spec);

	protected abstract InvitePage createCurrentPage(Composite parent, PageKey key);

	protected abstract InvitePage createPage(BaseModel model, Composite parent, int pageNumber) throws WrappedException;

	public InvitePage getPage(int pageNumber) throws WrappedException {
		// Example: a first call for page 4 creates the page in the host and stores it; a second
		// call returns that same object.
		InvitePage page = pages.get(pageNumber);
		if (page == null) {
			page = createPage(model, host, pageNumber);
			pages.put(pageNumber, page);
		}
		return page;
	}

	protected void attachPage(Composite parent, InvitePage page) {
		((StackLayout) parent.getLayout()).topControl = page.getControl();
		parent.layout(true);
	}

	public void applyTitle(TitleTarget target, String title) {
		target.setTitle(title);
	}

	public void refreshLayout() {
		// Lays out every descendant again, for example after a label's text changes length.
		shell.layout(true, true);
	}

	protected int getHorizontalMargin() {
		return 10;
	}

	protected int getVerticalMargin() {
		return 10;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		pages.clear();
	}

	public BaseModel getModel() {
		return model;
	}

	public Shell getShell() {
		return shell;
	}

	public Composite getHost() {
		return host;
	}

	public HeaderWidget getHeader() {
		return header;
	}

	public HeaderWidget getFooter() {
		return footer;
	}
}
