package app.core;

// Asks whether a file of a type without a program association should be opened.
public class AssociationDialog {
	final String name;
	final byte type;

	public AssociationDialog(String name, byte type) {
		this.name = name;
		this.type = type;
	}

	public boolean getResult() {
		throw new UnsupportedOperationException("pending: actions");
	}
}
