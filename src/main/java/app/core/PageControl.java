/*
 * Base for the invite pages. Its helpers add a wrapped label, a labelled text field, a choice
 * button, a pair of combos for share and access, and step buttons to the page's composite, in the
 * order they are called. The first call to button also creates the status label and a
 * right-aligned button row, and every later button shares them. A button's step returns the number
 * of the next page, and the dialog shows it; a WrappedException instead leaves the page in place
 * with the exception's message as the status. keepShare reads the combos created by shareChoice,
 * so shareChoice must run first.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import com.lanladex.roof.nas_config.ShareAccessThrough.Access;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

// A wizard page bound to its own model, with a status line and a row of step buttons.
public class PageControl extends InvitePage {

	// the page a button leads to
	interface Step {
		int next() throws WrappedException;
	}

	private final BaseModel model;
	protected final InvitePagesDialog dialog;
	private Label status;
	private Composite row;
	Combo share, rights;
	final List<Button> buttons = new ArrayList<>();

	public PageControl(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent);
		this.model = model;
		this.dialog = dialog;
	}

	public BaseModel getPageModel() {
		return model;
	}

	protected InviteModel invite() {
		// The cast fails with ClassCastException unless the page was built with an InviteModel.
		return (InviteModel) model;
	}

	public void onShow() {
		getControl().setFocus();
	}

	public int getPageHeight() {
		// The preferred height of the page's control when no width or height hint is given.
		return getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
	}

	protected Composite body() {
		return (Composite) getControl();
	}

	protected Label text(String key, Object... args) {
		Label l = new Label(body(), SWT.WRAP);
		l.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		l.setText(Messages.getString(key, args));
		return l;
	}

	protected Text field(String key, int style) {
		text(key);
		Text t = new Text(body(), SWT.BORDER | style);
		t.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return t;
	}

	protected Button choice(String key, int style) {
		Button b = new Button(body(), style);
		b.setText(Messages.getString(key));
		return b;
	}

	// the share the new user gets, and its access
	protected void shareChoice() {
		text("InvitePage.share");
		share = new Combo(body(), SWT.DROP_DOWN);
		// The empty first entry stands for no share.
		share.add("");
		for (String s : invite().shares())
			share.add(s);
		rights = new Combo(body(), SWT.READ_ONLY);
		for (Access a : Access.values())
			rights.add(a.name());
		// Access defaults to FULL, selected by its ordinal, which matches the index because the
		// names were added in enum order.
		rights.select(Access.FULL.ordinal());
	}

	protected void keepShare() {
		String name = share.getText().trim();
		// An empty or blank share name is stored as null.
		invite().share = name.isEmpty() ? null : name;
		// valueOf succeeds because the read-only combo holds only enum names.
		invite().rights = Access.valueOf(rights.getText());
	}

	// a button that goes to the page its step names; an error stays on the page as its status
	protected Button button(String key, Step step) {
		if (row == null) {
			status = new Label(body(), SWT.WRAP);
			status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			row = new Composite(body(), SWT.NONE);
			row.setLayout(new RowLayout());
			row.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		}
		Button b = new Button(row, SWT.PUSH);
		b.setText(Messages.getString(key));
		b.addListener(SWT.Selection, e -> {
			try {
				// The old status is cleared before the step runs, so a failure shows only its own
				// message.
				status.setText("");
				dialog.showPage(step.next());
			} catch (WrappedException ex) {
				status.setText(String.valueOf(ex.getMessage()));
				dialog.refreshLayout();
			}
		});
		buttons.add(b);
		return b;
	}
}
