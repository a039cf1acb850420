/*
 * Records removed items in a hidden folder so they can be restored. It tracks three figures: the
 * direct entries, a counter of removed items not held as direct entries (deletedCount), and a
 * running byte total. Direct entries live either in a ChildrenNode tree reached through TxContext
 * or, when tree mode is off, in an in-memory ChildIndex, and most methods branch on usesTree().
 * addToBin and removeFromBin move items in and out, while removeChild and purgeEntry shrink the
 * totals and then call reconcileCounts. readFrom and writeTo store the counters and index as
 * tagged, sized fields after the superclass data.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Responsible for hidden internal folder of user
 * which conteins links to all files that user removed.
 * 
 * Used to restore files etc.
 */
public class RecycleBin extends FileStore {

  /**
   * Direct entries in flat mode; left null by the constructor in tree mode, and writeTo then omits
   * its field.
   */
  private ChildIndex deletedChildren;

  /**
   * Removed items counted but not stored as entries, such as items whose parent folder was already
   * in the bin; getItemCount adds it to the entry count.
   */
  private long deletedCount;

  /**
   * Sum of getSize over added FileKey items, lowered on removal and reset by reconcileCounts when
   * no entries remain.
   */
  private long totalBytes;

  public static final ItemName trashName = ItemName.of("Trash");

  public RecycleBin(RestoreSession sess, FileStore parent) throws StoreException {
    super(parent.getStore((byte) 27), parent, trashName, DefaultSettings.defaults(), false);
    this.totalBytes = 0;

    // Tree mode creates a ChildrenNode, links it as a child of this node and registers it with the
    // restore session; otherwise a flat ChildIndex is created.
    if (BuildConfig.useTree) {
      ChildrenNode node = new ChildrenNode(this);
      addChild(node.getKey(), node.getParentKey());
      sess.register(node);
    } else {
      deletedChildren = new ChildIndex();
    }
  }
  
  @Override
  public byte[] getDataBytes() {
    return new byte[] {};
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public int countItems(boolean readDeleted, TxContext ctx) {
    return countChildren(readDeleted, ctx, false);
  }

  /**
   * In tree mode the ChildrenNode at the root key is fetched with get when useCount is set (count)
   * or through load otherwise (countItems), and 0 is returned without readDeleted. Flat mode
   * ignores both flags and returns the index size.
   */
  private int countChildren(boolean readDeleted, TxContext ctx, boolean useCount) {
    if (usesTree()) {
      if (ctx == null) {
        ctx = currentContext();
      }
      
      if (readDeleted) {
        if (useCount) {
          return ((ChildrenNode) ctx.get(new EntryNode(this.getContext(), this.getRootKey()))).getChildCount();
        } else {
          return ((ChildrenNode) ctx.load(this, new EntryNode(this.getContext(), this.getRootKey()), true)).getChildCount();
        }
      }
      
      return 0;
    }
    
    return deletedChildren.entries().size();
  }

  @Override
  public ChildIndex getChildIndex() {
    return deletedChildren;
  }

  @Override
  public int count(boolean readDeleted) {
    return countChildren(readDeleted, currentContext(), true);
  }

  @Override
  public Collection collectChildren(boolean withDeleted, byte... filter) {
    if (usesTree()) {
      return super.collectChildren(withDeleted, filter);
    }

    // Flat mode ignores withDeleted and turns the filter bytes into a Key for
    // ChildIndex.filterChildren.
    return deletedChildren.filterChildren(null, true, Key.fromBytes(filter));
  }

  @Override
  public Collection collectChildren(boolean withDeleted, TxContext ctx, byte... filter) {
    if (usesTree()) {
      return super.collectChildren(withDeleted, ctx, filter);
    }
    
    return deletedChildren.filterChildren(null, true, Key.fromBytes(filter));
  }

  @Override
  public Collection getChildren(boolean currentThreadOnly, byte... filter) {
    return collectChildren(currentThreadOnly, filter);
  }

  @Override
  public void removeChildren(TxContext ctx, Key... keys) {
    // Entries leave the bin only through removeChild, purgeEntry or removeFromBin.
    throw new UnsupportedOpException();
  }

  /**
   * If the parent is already deleted, only deletedCount grows. Otherwise a removed folder absorbs
   * any of its children that were direct entries: they leave the index or tree and move into
   * deletedCount, and the folder becomes an entry. In flat mode, deleting file A and then its
   * folder F gives removeKey 1, so F is the one entry and deletedCount is 1.
   */
  public void addToBin(FileNode file, Folder parent, TxContext ctx) {
    if (parent.isDeleted()) {
      deletedCount++;
    } else {
      if (file instanceof Folder) {
        int count = 0;
        Collection children;
        if (!((Folder) file).usesTree()) {
          children = file.getRights().listKeys(true, Filter.ALL);
          for (Object child : children) {
            assert file.getRights().hasKey((Key) child);
          }
        } else {
          children = ((Folder) file).getTree(ctx).gatherChildren(true, Filter.ALL, ctx);
        }
        if (!usesTree()) {
          count += deletedChildren.removeKey((Key[])children.toArray(new Key[children.size()]));
        } else {
          count += children.size();
          ChildrenNode tree = getTree(ctx);
          for (Object o : children) {
            Key k = (Key) o;
            tree.removeChild(k, sizeOf(k));
          }
        }
        
        deletedCount += count;
      }
      if (usesTree()) {
        getTree(ctx).addChild(file.getKey(), sizeOf(file.getKey()));
      } else {
        deletedChildren.setEntry(file.getKey(), 0);
      }
    }

    // Bytes are counted for every FileKey, including one added under an already-deleted parent.
    if (file instanceof FileKey) {
      this.totalBytes += ((FileKey) file).getSize();
    }
  }

  /**
   * In tree mode a restore only lowers the counter; otherwise the target must be in the tree and
   * is removed. In flat mode a key absent from the index lowers deletedCount, and a present key is
   * removed unless restoring.
   */
  private void adjustDeleted(ItemSource target, TxContext ctx, boolean restore) {
    if (usesTree()) {
      ChildrenNode tree = getTree(ctx);
      if (restore) {
        deletedCount--;
      } else {
        assert tree.lookupFirstKey(ctx, sizeOf(target.getKey())) != null;
        tree.removeChild(target.getKey(), sizeOf(target.getKey()));
      }
    } else if (deletedChildren.countOf(target.getKey()) == 0) {
      // if key not present it implies we've reached root of the deleted branch
      assert restore : "restore should always start at root of deletions";
      deletedCount--;
    } else if (!restore) {
      deletedChildren.removeKey(target.getKey());
    }
  }

  /**
   * Restore is allowed only for FileKey items. A file lowers the byte total, clamped at zero. A
   * folder's children become entries again, and deletedCount drops by the child count in tree
   * mode, or in flat mode once per child for which setEntry returns true.
   */
  public void removeFromBin(FileNode file, TxContext ctx, boolean restore) {
    assert !restore || file instanceof FileKey;

    adjustDeleted((ItemSource)file, ctx, restore);

    if (file instanceof FileKey) {
      this.totalBytes -= ((FileKey)file).getSize();
      if (totalBytes < 0) {
        totalBytes = 0;
      }
    } else {
      Collection children;
      if (((Folder) file).usesTree()) {
        children = ((Folder) file).getTree(ctx).gatherChildren(true, Filter.ALL, ctx);
      } else {
        children = file.getRights().listAll(Filter.ALL);
      }
      
      if (usesTree()) {
        ChildrenNode tree = getTree(ctx);
        for (Object o : children) {
          Key k = (Key) o;
          tree.addChild(k, sizeOf(k));
        }
        deletedCount -= children.size();
      } else {
        for (Object o : children) {
          Key in = (Key) o;
          if(deletedChildren.setEntry(in, 0)) {
            deletedCount--;
          }
        }
      }
    }
  }

  /**
   * Size for a key comes from the superclass lookup under an ItemName built from the key id, and
   * is passed to the tree alongside the key.
   */
  private long sizeOf(Key key)  {
    try {
      return super.sizeFor(new ItemName(key.getId()));
    } catch (InvalidNameException e) {
      // wont happen
      throw new RuntimeException(e);
    }
  }

  /**
   * Flat mode requires exactly one entry removed, else MissingKeyException; the caller's size, not
   * sizeOf, is taken from totalBytes.
   */
  public void removeChild(Key key, long size, TxContext ctx) throws MissingKeyException {
    if (usesTree()) {
      getTree(ctx).removeChild(key, sizeOf(key));
    } else {
      if (deletedChildren.removeKey(key) != 1) {
        throw new MissingKeyException(key);
      }
    }
    
    totalBytes -= size;
    reconcileCounts(ctx);
  }

  /**
   * Used for items tracked only by deletedCount: lowers it by one and the total by size, then
   * reconciles.
   */
  public void purgeEntry(long size, TxContext ctx) {
    deletedCount--;
    totalBytes -= size;

    reconcileCounts(ctx);
  }

  /**
   * With no entries left, both counters must be zero: an empty bin holding deletedCount 3 and
   * totalBytes 500 is reset to 0 and 0, with a warning for each. A nonzero entry count leaves both
   * untouched.
   */
  private void reconcileCounts(TxContext ctx) {
    int count = countItems(true, ctx);
    if (count == 0 && deletedCount != 0) {
      deletedCount = 0;
      log.warn("Number of deleted-children in recycle-bin was wrong and needed to be reset.");
    }
    if (count == 0 && totalBytes != 0) {
      log.warn("Number of bytes in recycle-bin was wrong and needed to be reset.");
      totalBytes = 0;
    }
  }

  public long getTotalSize() {
    return totalBytes;
  }

  public long getItemCount() {
    // In flat mode, F holding the earlier-removed A gives 1 entry + 1 = 2.
    return countItems(true, currentContext()) + deletedCount;
  }


  @Override
  public boolean hasItems(boolean withDeleted, TxContext ctx) {
    if (countItems(withDeleted, ctx) > 0) {
      return true;
    }

    return false;
  }

  public RecycleBin copy() {
    RecycleBin bin = (RecycleBin) super.cloneNode();
    // The clone gets the index's copy() result; it stays null when this bin has none.
    bin.deletedChildren = deletedChildren == null ? null : deletedChildren.copy();
    return bin;
  }

  @Override
  public boolean isEmpty() {
    return super.isEmpty();
  }

  @Override
  public short getType() {
    return 27;
  }

  public RecycleBin() {
  }

  /**
   * Tags match those written by writeTo; a tag missing from the buffer leaves its field at its
   * current value, and finishField receives the body start and declared size after every field,
   * known or not.
   */
  @Override
  public int readFrom(ByteBuffer buff) {
    int pos = super.readFrom(buff);
    
    // The field count is a signed byte. Each field carries its size, and unknown tags go to
    // readUnknownField.
    byte fieldCount = buff.get();

    for (int i = 0; i < fieldCount; i++) {
      int size = FieldReader.readInt(buff);
      int field = buff.getInt();
      int start = buff.position();
      switch (field) {
      case 819712890: 
        deletedChildren = ChildIndex.read(buff);
        break;
      case 145606968: 
        deletedCount = FieldReader.readLong(buff);
        break;
      case -1118187590: 
        totalBytes = FieldReader.readLong(buff);
        break;
      default: this.readUnknownField(buff, size, field, pos);
      }

      finishField(buff, start, size, field);
    }

    return 1 + pos;
  }

  /**
   * Writes deletedCount, then the index only if non-null, then totalBytes, so the count is 2
   * without an index and 3 with one; aux gets a section with zero fields.
   */
  @Override
  public int writeTo(ByteBuffer buff, ByteBuffer aux) {
    int pos = super.writeTo(buff, aux);
    byte fields = 0;
    int off = 0, auxOff = 0;

    off = beginWrite(buff);
    auxOff = beginWrite(aux);

    // encode fields
    int field = 0;

    fields++;
    field = writeFieldHeader(buff, 145606968);
    FieldReader.write(this.deletedCount, buff);
    endField(buff, field);

    if (this.deletedChildren != null) {
      fields++;
      //children
      field = writeFieldHeader(buff, 819712890);
      deletedChildren.toBytes(buff);
      endField(buff, field);
    }
    
    fields++;
    //length
    field = writeFieldHeader(buff, -1118187590);
    FieldReader.write(this.totalBytes, buff);
    endField(buff, field);

    // fields must equal the number of writeFieldHeader calls above, since readFrom loops over exactly
    // that count.
    endWrite(buff, fields, off, pos);
    endWrite(aux, (byte) 0, auxOff, pos);

    return 1 + pos;
  }

  @Override
  public FileStore cloneNode() {
    return copy();
  }
}
