package app.core;

// A toolbar or menu contribution that runs one action on the current target.
public interface Contribution {
	boolean isEnabled();

	void execute();
}
