package app.core;

// Rules a folder gives to its content.
public interface Policy
{
	// Password that protects shared links, null if none.
	String getPassword();

	// Whether file operations (open, export, properties) are allowed.
	boolean fileOps();
}
