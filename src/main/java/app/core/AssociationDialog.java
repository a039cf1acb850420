package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

// Asks whether a file of a type without a program association should be opened.
public class AssociationDialog {
	final String name;
	final byte type;
	private boolean result;

	public AssociationDialog(String name, byte type) {
		this.name = name;
		this.type = type;
	}

	void ask(Control parent) {
		result = AppContext.getShell().choose(parent, Messages.getString("FileOpener.title"),
				Messages.getString("AssociationDialog.question", name), null, null, SWT.ICON_QUESTION);
	}

	public boolean getResult() {
		return result;
	}
}
