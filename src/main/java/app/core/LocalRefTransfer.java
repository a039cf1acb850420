package app.core;

import org.eclipse.swt.dnd.Clipboard;

// Clipboard transfer of item references (ItemRef[]) inside this program.
public class LocalRefTransfer extends LocalItemTransfer {
	private static final LocalRefTransfer INSTANCE = new LocalRefTransfer();

	private LocalRefTransfer() {
		super("app.core.refs");
	}

	public static LocalRefTransfer getInstance() {
		return INSTANCE;
	}

	public static boolean canRead(Clipboard clipboard) {
		return INSTANCE.isOn(clipboard);
	}
}
