package app.core;

// An owner in the account's directory whose data loads on demand.
public interface Identifiable {

	Identifiable awaitLoad(int timeout) throws ItemException, InterruptedException;
}
