package app.core;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

// lets the user pick accounts from the directory; OK confirms the ticked ones
public class UserSelectionDialog
{
	private final Shell parent;
	private final UserSelection selection;
	private Shell shell;

	public UserSelectionDialog(Shell parent, UserSelection selection)
	{
		this.parent = parent;
		this.selection = selection;
	}

	public void open()
	{
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(Messages.getString("UserSelectionDialog.title", selection.getScope()));
		shell.setLayout(new GridLayout(2, true));
		Table table = new Table(shell, SWT.CHECK | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 200;
		table.setLayoutData(data);
		for (Key k : Directory.users())
			if (!k.equals(Account.current().getKey()))
			{
				RefreshEvent user = (RefreshEvent) Account.current().getItem(k);
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(user.getNameString());
				item.setData(user);
			}
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("GroupSelectionDialog.ok"));
		ok.addListener(SWT.Selection, e -> {
			Set chosen = new HashSet();
			for (TableItem item : table.getItems())
				if (item.getChecked())
					chosen.add(item.getData());
			selection.confirm(chosen);
			shell.close();
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages.getString("GroupSelectionDialog.cancel"));
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
	}

	public void waitForClose()
	{
		Display display = shell.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}
}
