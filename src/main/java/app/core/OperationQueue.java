/*
 * Keeps pending transactions in an in-memory FIFO list and also writes them into a persistent
 * QueueStore, keyed by a Chain position. This keeps the list and the store aligned as transactions
 * are added, popped, removed or cancelled. add extends the shared tail chain with each
 * transaction's target key. On first use it creates a root chain and stores the root. Each removal
 * path drops the entry from both the list and the store, store failures are rethrown unchecked,
 * and visit and collectFor run actions inside the store.
 */
package app.core;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationQueue implements TxJournal {
  static final Logger log = LoggerFactory.getLogger(OperationQueue.class);

  /**
   * Raw list of BaseTransaction in arrival order; peek and pop work on the head, so the earliest
   * added transaction comes out first.
   */
  final LinkedList queue;//<BaseTransaction>
  private final QueueStore store;
  /**
   * Latest chain position; null until the first add and again after clear, which makes the next
   * add rebuild the root.
   */
  Chain tail;
  
  public OperationQueue(File parent, String name) {
    store = new QueueStore(new CacheOwner(this), parent, name, new KeyCodec(), new CacheStats());
    queue = new LinkedList();
    tail = null;
  }

  @Override
  public void visit(Visitor v) {
    try {
      // The visitor walks stored entries inside the store's execute; finish runs only if that
      // completes without a CacheException.
      store.execute(new VisitAction(this, v));
    } catch (CacheException e) {
      throw new RuntimeException(e);
    }

    v.finish();
  }

  /**
   * Builds the next chain step for targetKey and makes it the new tail; when tail is null it
   * starts from a ROOT chain and writes the root entry to the store before extending.
   */
  private Chain ensureTail(Key targetKey) {
    try {
      if (tail == null) {
        tail = new Chain(Key.ROOT);
        store.execute(new CreateRootAction(this));
      }
      
      tail = tail.extend(targetKey);
      return tail;
    } catch (CacheException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void add(BaseTransaction trans) {
    try {
      Chain p = ensureTail(trans.getTargetKey());
      trans.setChain(p);
      queue.addLast(trans);
      
      // Markers and root-keyed entries live only in the list, yet pop, remove and cancelAll still
      // issue a store removal for their chain.
      if (!Key.ROOT.equals(p.key) && !(trans instanceof Marker)) {
        store.put(p, trans);
      }
    } catch (CacheException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean isEmpty() {
    return queue.isEmpty();
  }

  @Override
  public BaseTransaction peek() {
    // getFirst throws NoSuchElementException on an empty list, so callers check isEmpty first.
    return (BaseTransaction) queue.getFirst();
  }

  @Override
  public void pop() {
    try {
      BaseTransaction t = (BaseTransaction) queue.removeFirst();
      store.remove(t.getChain());
    } catch (CacheException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void remove(BaseTransaction t) {
    try {
      queue.remove(t);
      store.remove(t.getChain());
    } catch (CacheException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void cancelAll(Key key) {
    // Removing through the iterator keeps the traversal valid; a store failure stops the loop with
    // earlier matches already cancelled and dropped.
    for(Iterator<BaseTransaction> i = queue.iterator(); i.hasNext(); ) {
      BaseTransaction next = i.next();
      if (next.getTargetKey().equals(key)) {
        next.cancel();
        i.remove();
        try {
          store.remove(next.getChain());
        } catch (CacheException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  @Override
  public Collection collectFor(final Key key) {
    try {
      try {
        LinkedList result = new LinkedList();
        // CollectAction fills result inside the store; on OutOfMemoryError the whole collection
        // restarts with a new list.
        store.execute(new CollectAction(this, key, result));
        return result;
      } catch (OutOfMemoryError oom) {
        // re-run - the partial result is freed; the stored transactions are kept
        return collectFor(key);
      }
    } catch (CacheException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void close() {
    store.shutdown();
  }

  @Override
  public int getSize() {
    return queue == null ? 0 : queue.size();
  }

  @Override
  public void clear() {
    try {
      // A non-empty store triggers a diagnostics dump before everything is cleared.
      if (store.hasEntries()) {
        Diagnostics.instance().dump();
      }
      store.clear();
      queue.clear();
      tail = null;
    } catch (CacheFailure e) {
    } catch (CacheStateException e) {
      throw new RuntimeException(e);
    }
  }
}
