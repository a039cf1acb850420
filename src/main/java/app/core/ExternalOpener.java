package app.core;

import java.io.IOException;

// Opens a local file with some program.
public interface ExternalOpener {
	void open(String path) throws IOException, ItemException;
}
