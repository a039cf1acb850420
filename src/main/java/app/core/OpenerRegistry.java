package app.core;

import java.io.IOException;

import org.eclipse.swt.program.Program;

// Service that finds the system program for a local file.
public class OpenerRegistry {
	public ExternalOpener getOpener(String path) {
		return p -> {
			if (!Program.launch(p)) {
				throw new IOException("no program opens " + p);
			}
		};
	}
}
