package app.core;

import java.io.File;
import java.io.IOException;

// An item whose content can be downloaded to a local folder.
public interface Downloadable {
	Repository getRepository();

	ItemName getKey();

	// May have to fetch the name from the device.
	String getDisplayName(boolean full) throws ItemException, IOException, LockException, InterruptedException;

	interface Repository {
		// Returns the written file; throws FileExistsException when it is already there.
		File download(File folder, ItemName key, boolean overwrite, ActionOptions options);
	}
}
