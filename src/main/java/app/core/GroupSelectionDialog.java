/*
 * Shows a modal checkbox list of a selection's groups and, when OK is pressed, hands the set of
 * ticked groups to the selection's confirm. open builds the rows and stores the shell, and
 * waitForClose then runs the event loop until that shell is disposed, so it must follow open.
 * Cancel or closing the window leaves the selection unconfirmed.
 */
package app.core;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

// lets the user tick groups of the selection; OK confirms the ticked ones
public class GroupSelectionDialog
{
	private final Shell parent;
	private final GroupSelection selection;
	private Shell shell;

	public GroupSelectionDialog(Shell parent, GroupSelection selection)
	{
		this.parent = parent;
		this.selection = selection;
	}

	public void open()
	{
		// A LinkedHashMap keeps the rows in the order of the group list, and a group listed twice
		// gives a single row.
		Map<Object, String> rows = new LinkedHashMap<>();
		for (Object group : selection.getGroups())
			rows.put(group, ((Group)group).getNameString());
		shell = openChecks(parent, Messages.getString("GroupSelectionDialog.title", selection.getRoot()), rows, selection::confirm);
	}

	// a dialog that lists items to tick; OK hands the ticked ones on
	static Shell openChecks(Shell parent, String title, Map<Object, String> rows, Consumer<Set> confirm)
	{
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, true));
		Table table = new Table(shell, SWT.CHECK | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 200;
		table.setLayoutData(data);
		rows.forEach((value, text) -> {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(text);
			// Each row carries its group as data, so OK collects the groups themselves rather than
			// their names.
			item.setData(value);
		});
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("GroupSelectionDialog.ok"));
		ok.addListener(SWT.Selection, e -> {
			// A fresh set is made on each press; if nothing is ticked, an empty set is confirmed.
			Set chosen = new HashSet();
			for (TableItem item : table.getItems())
				if (item.getChecked())
					chosen.add(item.getData());
			confirm.accept(chosen);
			shell.close();
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages.getString("GroupSelectionDialog.cancel"));
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		return shell;
	}

	public void waitForClose()
	{
		waitForClose(shell);
	}

	static void waitForClose(Shell shell)
	{
		Display display = shell.getDisplay();
		// Dispatches events until the shell is gone, sleeping only when no event is pending.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}
}
