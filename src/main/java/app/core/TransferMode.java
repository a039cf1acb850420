/*
 * The three transfer kinds, copy, move and link, each with its verb.
 */
package app.core;

public enum TransferMode {
	COPY("Copy"), MOVE("Move"), LINK("Link");

	private final String verb;

	TransferMode(String verb) {
		this.verb = verb;
	}

	public String getVerb() {
		return verb;
	}
}
