/*
 * Builds a 48×48 picture on a white fill. The parent's extension icon is scaled to 32×32 and
 * placed at x 8 so it sits centred at the top, and the upper-cased extension is drawn in the strip
 * below it.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * The large extension icon, with the extension written below it.
 */
public class ExtensionLabelIcon extends ExtensionIcon
{
	public ExtensionLabelIcon(String extension)
	{
		super(extension);
	}

	@Override
	protected ImageData loadData()
	{
		Display display = Display.getDefault();
		Image base = new Image(display, super.loadData().scaledTo(32, 32));
		Image img = new Image(display, 48, 48);
		GC gc = new GC(img);
		try
		{
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(0, 0, 48, 48);
			gc.drawImage(base, 8, 0);
			String label = extension.toUpperCase();
			// Centres the text. A label 20 pixels wide starts at (48 - 20) / 2 = 14, while a label
			// wider than 48 starts at 0 and is cut off on the right. The y of 33 puts the text
			// just under the 32-pixel image, and true leaves its background transparent.
			gc.drawString(label, Math.max(0, (48 - gc.textExtent(label).x) / 2), 33, true);
			// The pixel data is copied out before the finally block disposes the images, so the
			// returned data stays usable.
			return img.getImageData();
		}
		finally
		{
			gc.dispose();
			img.dispose();
			base.dispose();
		}
	}
}
