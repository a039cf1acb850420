/*
 * One shared instance answers the default font with the system font of SWT's default display,
 * asked again on each call.
 */
package app.core;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public final class FontRegistry {

	private static final FontRegistry instance = new FontRegistry();

	private FontRegistry() {
	}

	public static FontRegistry getInstance() {
		return instance;
	}

	public Font getDefaultFont() {
		return Display.getDefault().getSystemFont();
	}
}
