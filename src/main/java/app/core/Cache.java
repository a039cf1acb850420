package app.core;

import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The local file cache service: opens cached files and links with the desktop's programs.
 */
public class Cache
{
	private static final Logger log = LoggerFactory.getLogger(Cache.class);

	public void openLink(Display display, String url)
	{
		display.asyncExec(() -> {
			if (!Program.launch(url))
				log.warn("no program opens {}", url);
		});
	}

	// wait: run on the UI thread now rather than later
	public void launch(Display display, String path, boolean wait) throws IOException
	{
		boolean[] done = new boolean[1];
		Runnable r = () -> done[0] = Program.launch(path);
		if (wait)
			display.syncExec(r);
		else
			display.asyncExec(r);
		if (wait && !done[0])
			throw new IOException("no program opens " + path);
	}

	// a file whose extension no program opens must be checked before it is opened
	public boolean needsAssociationCheck(String extension)
	{
		return Program.findProgram(extension) == null;
	}

	// whether a preview was loaded for the file at path
	public boolean containsImage(String path)
	{
		return ImageCache.get(path) != null;
	}
}
