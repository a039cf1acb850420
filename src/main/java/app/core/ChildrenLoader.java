/*
 * Loads a folder's visible children on a worker thread. It asks the owner's file I/O for an
 * enumeration, reads batches of up to 1000 attribute records until NoNextException ends it, and
 * turns each record that passes the owner's isVisible check into an item. The result either
 * becomes the owner's child list or is merged into the existing list. Then it stamps lastUpdate,
 * fires a general event and wakes threads waiting on the owner's monitor. The owner's refreshing
 * flag is reset in every case.
 */
package app.core;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.exceptions.NoNextException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ChildrenLoader implements Runnable
{
  final FilteredFolder owner;

  ChildrenLoader(FilteredFolder owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      List loaded = new ArrayList();
      try
      {
        int descriptor = this.owner.fileIO.enumerateChildren(this.owner.getItemId());
        try
        {
          // reads batches until the enumeration signals its end
          while (true)
          {
            List children = this.owner.fileIO.getNextChildrenWithAttributes(descriptor, 1000);
            for (Iterator i = children.iterator(); i.hasNext(); )
            {
              FileAttributes attributes = (FileAttributes) i.next();
              if (!this.owner.isVisible(attributes))
                continue;
              loaded.add(this.owner.createItem(attributes));
            }
          }
        }
        catch (NoNextException e)
        {
        }
        finally
        {
          // Closing in finally releases the descriptor whether the batches end normally or a read
          // fails.
          this.owner.fileIO.closeEnumeration(descriptor);
        }
      }
      catch (RoofException ex)
      {
        // A failure is only logged, and the merge below still runs. Items read before the failure
        // therefore become the child list, and an enumeration that failed at once empties an
        // existing list.
        FilteredFolder.log.error("failed to enumerate children for " + this.owner.getNameText() + " on " + this.owner.getDevice(), ex);
      }
      if (this.owner.children == null)
      {
        CopyOnWriteArrayList children = new CopyOnWriteArrayList();
        children.addAll(loaded);
        this.owner.children = children;
      }
      else
      {
        // retainAll then addAllAbsent keeps the existing objects that are still present, drops the
        // rest and appends the new ones, so readers of the copy-on-write list never see it
        // emptied. For example, existing [a, b] merged with loaded [b, c] gives [b, c].
        this.owner.children.retainAll(loaded);
        this.owner.children.addAllAbsent(loaded);
      }
      this.owner.lastUpdate = Timing.milliTime();

      this.owner.fireEvent(ItemEvent.GENERAL, null);
      // notifyAll may only be called while holding the owner's monitor, so the synchronized block
      // is required.
      synchronized (this.owner)
      {
        this.owner.notifyAll();
      }
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt status for code further up the thread; the child list, timestamp
      // and event steps are skipped.
      Thread.currentThread().interrupt();
    }
    finally
    {
      this.owner.refreshing.set(false);
    }
  }
}
