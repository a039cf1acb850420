/*
 * Sorts the users pane's table by moving the data objects between items that stay in place. It
 * then redraws each row from its data, clears the selection and updates the pane's buttons.
 */
package app.core;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

// A click on a column header sorts the rows by that column, again to reverse.
class ColumnEventListener implements Listener {

	private final UsersConfigPane pane;

	ColumnEventListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void handleEvent(Event e) {
		Table table = pane.table;
		TableColumn column = (TableColumn) e.widget;
		int index = table.indexOf(column);
		// The sort is descending only when this column is already sorted ascending; a first click,
		// or a click on a descending column, sorts ascending.
		int dir = table.getSortColumn() == column && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
		TableItem[] items = table.getItems();
		Object[][] rows = new Object[items.length][];
		for (int i = 0; i < items.length; i++)
			rows[i] = new Object[] { items[i].getText(index).toLowerCase(), items[i].getData() };
		Comparator<Object[]> c = Comparator.comparing(r -> (String) r[0]);
		Arrays.sort(rows, dir == SWT.UP ? c : c.reversed());
		for (int i = 0; i < items.length; i++) {
			items[i].setData(rows[i][1]);
			pane.refreshRow(items[i]);
		}
		table.setSortColumn(column);
		table.setSortDirection(dir);
		table.deselectAll();
		// The row order has changed, so the old index is dropped before the buttons are updated.
		pane.selectedIndex = -1;
		pane.updateButtons();
	}
}
