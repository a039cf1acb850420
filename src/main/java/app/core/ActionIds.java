package app.core;

// Ids of the menu actions; the paste id doubles as its plain label.
public class ActionIds {
	public static final String CREATE_FOLDER = "Create Folder";
	public static final String DELETE = "Delete";
	public static final String PASTE = "Paste";
}
