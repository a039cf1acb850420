/*
 * Builds one row per user key in the directory, skipping the current account's own key. Each row
 * maps the user item to its name, in the order the keys come. It opens a checkbox dialog whose
 * confirmed rows go to the selection's confirm. waitForClose then blocks until that shell closes.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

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
		Map<Object, String> rows = new LinkedHashMap<>();
		for (Key k : Directory.keys(Directory.USER))
			if (!k.equals(Account.current().getKey()))
			{
				User user = (User) Account.current().getItem(k);
				rows.put(user, user.getNameString());
			}
		shell = GroupSelectionDialog.openChecks(parent, Messages.getString("UserSelectionDialog.title", selection.getScope()), rows, selection::confirm);
	}

	public void waitForClose()
	{
		GroupSelectionDialog.waitForClose(shell);
	}
}
