package app.core;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

// The picture of a contact as an image for the current display.
public final class ContactLookup {

	private ContactLookup() {
	}

	public static IconHandle findContactInfo(String name) throws InterruptedException {
		IconData data = UserConfigFacade.findContactInfo(name);
		return data == null ? null : new IconHandle(new Image(Display.getCurrent(), data.getImageData()));
	}
}
