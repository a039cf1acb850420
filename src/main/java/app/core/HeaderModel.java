package app.core;

// What the header of a pages dialog shows.
public interface HeaderModel {

	String getTitle();
}
