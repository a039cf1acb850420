/*
 * open builds a modal shell with the message spanning both columns above two equal-width buttons.
 * It then runs the event loop until the shell closes and returns the recorded answer.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

// a warning with two buttons; open() answers 0 for the first, 1 for the second or a closed window
public class WarningDialog
{
	private final Shell parent;
	private final String title;
	private final String message;
	private final String[] labels;
	private int answer;

	public WarningDialog(Shell parent, String title, String message, String first, String second)
	{
		this.parent = parent;
		this.title = title;
		this.message = message;
		this.labels = new String[] { first, second };
	}

	public int open()
	{
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, true));
		Label text = new Label(shell, SWT.WRAP);
		text.setText(message);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Set before the buttons exist, so closing the window without a button returns 1, the same
		// as the second button.
		answer = 1;
		for (int i = 0; i < 2; i++)
		{
			// Copied to a final local so each listener records its own button's index.
			final int index = i;
			Button button = new Button(shell, SWT.PUSH);
			button.setText(labels[i]);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.addListener(SWT.Selection, e -> {
				answer = index;
				shell.close();
			});
		}
		shell.pack();
		shell.open();
		GroupSelectionDialog.waitForClose(shell);
		return answer;
	}
}
