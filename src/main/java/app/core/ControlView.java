/*
 * Gives access to a view's SWT control, its site and its view settings.
 */
package app.core;

import org.eclipse.swt.widgets.Control;

public interface ControlView {
	Control getControl();

	Object getSite();

	ViewSettings getViewSettings();
}
