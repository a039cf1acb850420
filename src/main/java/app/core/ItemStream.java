package app.core;

import java.io.IOException;
import java.io.InputStream;

// Content of a file item.
public interface ItemStream
{
	InputStream getInputStream() throws IOException;
}
