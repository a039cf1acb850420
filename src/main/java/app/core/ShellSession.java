package app.core;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

// A session of work started from a control of the shell; names it hands out do not repeat.
public class ShellSession extends Session {
	private final Control control;
	private final boolean interactive;
	private final Set<String> names = new HashSet<>();

	public ShellSession(Control control, boolean interactive) {
		this.control = control;
		this.interactive = interactive;
	}

	@Override
	public synchronized String uniqueName(String name) {
		ItemName c = ItemName.of(super.uniqueName(name));
		while (!names.add(c.getName())) {
			c = c.nextName();
		}
		return c.getName();
	}
}
