package app.core;

import java.io.IOException;
import java.io.InputStream;

// Content handed to the store; the store disposes it once read.
public interface ContentSource
{
	InputStream openInputStream() throws IOException;

	void dispose();
}
