/*
 * Attaches a context menu to the folder tree that shows only over rows whose folder links to a
 * Company. Each item opens a ManageCompanyDialog for that company.
 */
package app.core;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

// The context menu of a company's entry in the folder tree: the manage-company page (groups, create and
// delete group, redeem), its members tab.
final class CompanyMenu
{
	/**
	 * This field is shared by all menus. It is set on each matching menu request and read when an
	 * item is chosen, so the last company clicked is the one used.
	 */
	private static Company company;

	private CompanyMenu()
	{
	}

	static void attach(Tree tree)
	{
		Menu menu = new Menu(tree);
		add(menu, "MainMenu.manageCompany", d -> {});
		// Opens the dialog with its second tab (index 1) selected.
		add(menu, "ManageCompany.members", d -> d.tabs.setSelection(1));
		tree.addListener(SWT.MenuDetect, e -> {
			TreeItem row = tree.getItem(tree.toControl(e.x, e.y));
			StorageFolder f = row != null && row.getData() instanceof TreeNode ? ((TreeNode) row.getData()).getFolder() : null;
			if (f instanceof ItemLink && ((ItemLink) f).getItem() instanceof Company)
			{
				company = (Company) ((ItemLink) f).getItem();
				menu.setLocation(e.x, e.y);
				menu.setVisible(true);
				// Stops the tree's default menu for this event.
				e.doit = false;
			}
		});
	}

	private static void add(Menu menu, String key, Consumer<ManageCompanyDialog> then)
	{
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(Messages.getString(key));
		item.addListener(SWT.Selection, e -> then.accept(new ManageCompanyDialog(AppContext.getShell(), new CompanyFacade(company))));
	}
}
