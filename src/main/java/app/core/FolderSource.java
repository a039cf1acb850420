/*
 * A source that hands out its items as a raw list.
 */
package app.core;

import java.util.List;

public interface FolderSource {

	List getItems();
}
