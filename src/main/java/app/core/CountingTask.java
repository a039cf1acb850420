/*
 * Counts the storage items in the task's list, leaving out any item whose getKey call throws
 * ItemException. The count is rebuilt from getItems() on each call, so it follows the list's
 * current contents.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

class CountingTask extends ItemListTask {

    final CountingTaskOwner owner;

    CountingTask(CountingTaskOwner owner, String label, List items, boolean async) {
        super(label, items, async);
        this.owner = owner;
    }

    @Override
    public int countItems() {
        int items = 0;
        for (Iterator iter = this.getItems().iterator(); iter.hasNext();) {
            StorageItem element = (StorageItem) iter.next();
            // items whose key cannot be read are not counted
            try {
                 element.getKey();
                 items++;
            } catch (ItemException e) {
            }
        }
        return items;
    }

}
