/*
 * Holds one transaction's target key, preconditions, parent-first new entries, inverse entries,
 * deleted keys and extras. It is built either from those parts or from a buffer holding only a
 * snapshot. In the snapshot case the fields are filled only when apply copies them from the
 * Operation it creates, after which the snapshot is dropped. remapWith rewrites entries through a
 * KeyMap and a Remapper, and toBytes writes the type, key and each entry group with count
 * prefixes.
 */
package app.core;

import gnu.trove.set.hash.THashSet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Transaction {
  private Key key;
  private Precondition[] entries;
  private Extra[] extras;
  private ItemSource[] inverseEntries;
  /**
   * New entries ordered so that no entry's parent is a later new entry.
   */
  private ItemSource [] sortedEntries;
  private short type;
  private Key [] deletedKeys;
  private SnapshotSource snapshot;

  public Transaction(ByteBuffer buff) {
    snapshot = SnapshotSource.read(buff);
  }

  public Transaction(short type, Key targetKey, ArrayList newEntries, ItemSource [] inverseEntries,
      Precondition [] prim, Key [] deletedKeys, Collection extras) {
    this.type = type;
    this.key = targetKey;
    this.sortedEntries = sortByDependency(newEntries);
    this.inverseEntries = inverseEntries;
    this.entries = prim;
    this.extras = (Extra[])extras.toArray(new Extra[extras.size()]);
    this.deletedKeys = deletedKeys;
  }

  public Precondition[] getSourceEntries() {
    return snapshot.getEntries();
  }

  /**
   * Builds an Operation from the snapshot and checks its key against the source. It then replaces
   * every field with values from the Operation and clears snapshot, so getSourceEntries has no
   * snapshot afterwards. If an ApplyException surfaces, the operation is undone before rethrowing.
   */
  public Operation apply(BaseTransaction source, ApplyContext ctx, int transactionLength) throws ApplyException {
    Operation op = new Operation(source, snapshot, ctx, transactionLength);
    key = snapshot.getKey();
    assert key.equals(source.getKey()) : key + ", " + source.getTargetKey() + ", " + source.getKey();
    try {
      this.entries = snapshot.getEntries();
      op.setSourceEntries(snapshot.getEntries());
      op.setBase(source);
      this.extras = op.getExtras();
      this.sortedEntries = op.getSortedEntries();
      this.inverseEntries = op.getInverseEntries();
      this.deletedKeys = op.getDeletedKeys();
      this.snapshot = null;

      return op;
    } catch (ApplyException e) {
      op.undo();
      throw e;
    }
  }

  public boolean containsKey(Key key) {
    for (Precondition e : entries) {
      if (e.key.equals(key)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Rescans the list, emitting each pending entry whose parent key is not itself pending. For
   * entries B (parent A) and A (parent R, not new), pass one skips B and emits A, and pass two
   * emits B, giving [A, B].
   */
  private ItemSource[] sortByDependency(ArrayList newEntries) {
    Set<Key> inserted = new HashSet<Key>();
    for (Iterator i = newEntries.iterator(); i.hasNext();) {
      ItemSource entry = (ItemSource) i.next();
      inserted.add(entry.getKey());
    }

    ItemSource [] result = new ItemSource[newEntries.size()];
    int count = 0;

    while (!inserted.isEmpty()) {
      for (Iterator i = newEntries.iterator(); i.hasNext();) {
        ItemSource entry = (ItemSource) i.next();
        if (inserted.contains(entry.getKey())
            && !inserted.contains(entry.getParentKey())) {
          result[count++] = entry;
          inserted.remove(entry.getKey());
        }
      }
    }

    return result;
  }

  /**
   * Duplicate keys between preconditions and new entries collapse in the set.
   */
  public Set collectKeys() {
    Set keys = new THashSet();
    for (Precondition pr: entries) {
      keys.add(pr.key);
    }

    for (ItemSource item : sortedEntries) {
      keys.add(item.getKey());
    }

    return keys;
  }

  public Key getKey() {
    return key;
  }

  public ItemSource[] getNewEntries() {
    return sortedEntries;
  }

  public Precondition[] getEntries() {
    return entries;
  }

  public ItemSource[] getInverseEntries() {
    return inverseEntries;
  }

  /**
   * Remaps the entries with the given key map and applies them to the model.
   */
  public void remapWith(Remapper dm, KeyMap keyMap) {
    // Each new entry is remapped to its mapped key and passed to the Remapper, which the
    // assertions expect to return that same object; the old entry copies its state, and the slot
    // then holds the remapped one.
    for (int i = 0; i < sortedEntries.length; ++i) {
      ItemSource remapped = (ItemSource) sortedEntries[i].remap(keyMap.map(sortedEntries[i].getKey()));

      ItemSource src = dm.remapItem(remapped);
      assert src == remapped : src + ", " + remapped;
      assert src.matches(remapped) : src + ", " + remapped;
      sortedEntries[i].copyFrom(src);
      sortedEntries[i] = remapped;
    }

    // Same steps for inverse entries; the assertions also require revision and owner to survive
    // the remap.
    for (int i = 0; i < inverseEntries.length; ++i) {
      ItemSource entry = inverseEntries[i];
      ItemSource remapped = (ItemSource) entry.remap(keyMap.map(entry.getKey()));

      ItemSource ent = dm.remapItem(remapped);
      assert ent.getRevision() == remapped.getRevision() && ent.getOwnerId() == remapped.getOwnerId();

      assert ent.matches(remapped): ent + ", " + remapped;
      inverseEntries[i].copyFrom(ent);
      inverseEntries[i] = remapped;
    }

    // Deleted keys are marked under the transaction key without passing through the key map.
    for (Key k : deletedKeys) {
      dm.markDeleted(new EntryNode(getKey(), k));
    }
  }

  public void toBytes(ByteBuffer buff) {
    // Layout: a leading byte 5, the type and the key; then new entries as a count plus key, 4-byte
    // length and body each; deleted keys as a count plus keys; inverse entries like new entries;
    // and an extras count with their bytes.
    buff.put((byte) 5);
    buff.putShort(type);

    key.toBytes(buff);

    FieldReader.write(this.sortedEntries.length, buff);

    for (int i = 0; i < this.sortedEntries.length; i++) {
      this.sortedEntries[i].getKey().toBytes(buff);

      int start = buff.position();
      buff.putInt(0);
      this.sortedEntries[i].toBytes(buff);
      // Patches the 0 placeholder with the body size: the distance from start minus the 4-byte
      // slot.
      buff.putInt(start, buff.position() - start - 4);
    }

    FieldReader.write(this.deletedKeys.length, buff);

    for (int i = 0; i < this.deletedKeys.length; i++) {
      this.deletedKeys[i].toBytes(buff);
    }

    FieldReader.write(this.inverseEntries.length, buff);

    for (int i = 0; i < this.inverseEntries.length; i++) {
      inverseEntries[i].getKey().toBytes(buff);

      int start = buff.position();
      buff.putInt(0);
      int off = buff.position();
      inverseEntries[i].toBytes(buff);


      // Same patch, measured from off, the first body byte, which equals start + 4.
      buff.putInt(start, buff.position() - off);
    }

    // Unlike the other counts, this one is written as a plain int with putInt rather than through
    // FieldReader.write.
    buff.putInt(this.extras.length);

    for (Extra e : this.extras) {
      e.toBytes(buff);
    }
  }

  public static Transaction read(ByteBuffer buffer) {
    return new Transaction(buffer);
  }

}
