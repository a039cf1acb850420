/*
 * Supplies a collection of children; reading them may fail with IOException.
 */
package app.core;

import java.io.IOException;
import java.util.Collection;

public interface ChildLister {

	Collection getChildren() throws IOException;
}
