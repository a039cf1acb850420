/*
 * The base composite for a device configuration page. The constructor stores the setup, registers
 * the page as its own dispose listener and calls buildPage, so subclasses fill the page during
 * construction.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

// A page of a device's configuration; the subclass builds its content into this composite.
public abstract class ConfigPageBase extends Composite implements DisposeListener {

	private final PageSetup setup;

	protected ConfigPageBase(Composite parent, PageSetup setup, PageContext context) {
		super(parent, SWT.NONE);
		this.setup = setup;
		addDisposeListener(this);
		// buildPage runs before the subclass's field initializers and constructor body, so
		// subclass fields are still unset inside it; setup, however, is already set.
		buildPage(this, context);
	}

	public abstract void buildPage(Composite composite, PageContext context);

	public abstract void showError(WrappedException e);

	public abstract Button getDefaultButton();

	public abstract void save() throws InterruptedException, WrappedException;

	public PageModel getModel() {
		return setup.getModel();
	}
}
