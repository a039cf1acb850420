package app.core;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

// Clipboard transfer of items copied or cut inside this program: the items stay in memory, the
// clipboard only carries a marker.
public class LocalItemTransfer extends ByteArrayTransfer {
	private static final LocalItemTransfer INSTANCE = new LocalItemTransfer("app.core.items");

	private final String name;
	private final int id;
	private Object contents;
	private boolean cut;

	protected LocalItemTransfer(String name) {
		this.name = name;
		this.id = registerType(name);
	}

	public static LocalItemTransfer getInstance() {
		return INSTANCE;
	}

	public static boolean canRead(Clipboard clipboard) {
		return INSTANCE.isOn(clipboard);
	}

	// Set before the items are put on the clipboard.
	public void setCut(boolean cut) {
		this.cut = cut;
	}

	public boolean isCut() {
		return cut;
	}

	protected boolean isOn(Clipboard clipboard) {
		for (TransferData t : clipboard.getAvailableTypes()) {
			if (isSupportedType(t)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { id };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { name };
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		contents = object;
		super.javaToNative(new byte[] { 1 }, transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		return super.nativeToJava(transferData) == null ? null : contents;
	}
}
