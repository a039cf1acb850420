package app.core;

import java.io.IOException;

// Visits the items below a folder.
public interface ItemVisitor
{
	void visit(BaseItem item) throws IOException;

	void report(Object item, Status status, Throwable problem);
}
