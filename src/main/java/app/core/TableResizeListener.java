/*
 * Resize listener that has the UsersConfigPane lay out its columns again each time the watched
 * control is resized.
 */
package app.core;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TableResizeListener extends ControlAdapter {

	private final UsersConfigPane pane;

	TableResizeListener(UsersConfigPane pane) {
		this.pane = pane;
	}

	@Override
	public void controlResized(ControlEvent e) {
		pane.resizeColumns();
	}
}
