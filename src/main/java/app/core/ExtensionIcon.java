package app.core;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;

/**
 * The desktop's icon for files with the given extension; a blank square when it has none.
 */
public class ExtensionIcon extends Icon
{
	protected final String extension;

	public ExtensionIcon(String extension)
	{
		this.extension = extension;
	}

	@Override
	protected ImageData loadData()
	{
		Program program = extension.isEmpty() ? null : Program.findProgram(extension);
		ImageData data = program == null ? null : program.getImageData();
		return data != null ? data : blank(16);
	}
}
