/*
 * Backs a details section showing the selection's name, owning folder, parent folder and size
 * summary. The constructor subscribes to selection changes. Each change stores the selection and
 * calls setSource, which removes the listeners from the previous item and folders, adds them to
 * the new ones and refreshes. General change events on the bound item or folders refresh the
 * labels, and transfer progress on the item refreshes progress. openLink turns "owner", "folder"
 * and "item" links into navigation or opening.
 */
package app.core;

import java.util.Iterator;

public class NameFacade extends DetailsSection implements VisibleSection, ItemChangeListener {

  private Selection selection;
  private final Refreshable context;


  public NameFacade( final Refreshable context ) {
    this.context = context;
    // Starts empty, so isVisible is false and every text getter returns "" until the first
    // selection event.
    selection = Selection.EMPTY;
    context.getNavigator().getSelectionProvider().addSelectionListener( this );
  }

  public boolean isSingleItem() {
    return selection.hasSingleBaseItem();
  }

  public String getOwnerName() {
    StringBuilder buffer = new StringBuilder();
    if( isVisible() ) {
      StorageItem item = selection.getItem();
      // The owner name is left out when the owning folder is the selected item itself.
      if( folderItem != null && folderItem != item ) {
        try {
          buffer.append( folderItem.getKey().getName() );
        } catch( ItemException ex ) {
          // "..." stands for a name that couldn't be read.
          buffer.append( "..." );
        }
      }
    }
    return buffer.toString();
  }

  public String getFolderName() {
    StringBuilder buffer = new StringBuilder();
    // Left empty when the parent folder equals the owning folder, so getOwnerName and this don't
    // both show the same folder.
    if( isVisible() && parentFolder != null && !parentFolder.equals( folderItem ) ) {
      try {
        String name = parentFolder.getKey().getName();
        if( !"".equals( name ) ) {
          buffer.append( "" );
          buffer.append( name );
        }
      } catch( ItemException ex ) {
        buffer.append( "..." );
      }
    }
    return buffer.toString();
  }

  public String getDisplayName() {
    StringBuilder buffer = new StringBuilder();
    if( isVisible() ) {
      StorageItem item = selection.getItem();
      // A multiple selection shows a count message instead of a name; progress is appended in both
      // cases.
      if( selection.isSingleItem() ) {
        try {
          if( folderItem != item ) {
            buffer.append( "" );
          }
          buffer.append( item.getDisplayName( true ) );
        } catch( ItemException ex ) {
          buffer.append( "..." );
        }
      } else {
        buffer.append( Messages.getString( "NameFacade.numitems",
                                           Integer.valueOf( selection.size() ) ) );
      }
      appendPercent( buffer );
    }
    return buffer.toString();
  }

  // appends the transfer progress of a single uploading or downloading item
  private void appendPercent( StringBuilder buffer ) {
    if( selection.hasSingleBaseItem() ) {
      BaseItem selected = selection.getBaseItem();
      if( ( selected.isUploading() || selected.isDownloading() )
          && selection.getBaseItem().getTransfer() != null ) {
        byte value = selected.getTransfer().getProgress();
        // Negative progress is left out. Example: 42 appends " - 42%".
        if( value >= 0 ) {
          buffer.append( ' ' );
          buffer.append( '-' );
          buffer.append( ' ' );
          buffer.append( value );
          buffer.append( '%' );
        }
      }
    }
  }

  /**
   * Sums the sizes of selected files, and adds each selected folder's getSize into an item count.
   * A lookup that fails marks the totals incomplete with ">". Output looks like " (" + size text +
   * ", " + count text + ")". It is empty when both totals are zero.
   */
  public String getSizeSummary() {
    StringBuilder buffer = new StringBuilder();
    if( !selection.isEmpty() && isVisible() ) {
      long size = 0;
      int folderCount = 0;
      boolean incomplete = false;
      Iterator iterator = selection.getItems().iterator();
      while( iterator.hasNext() ) {
        StorageItem item = ( ( SelectionItem )iterator.next() ).getSource();
        if( item instanceof StorageFile ) {
          try {
            size += item.getSize();
          } catch( ItemException ex ) {
            incomplete = true;
          }
        } else if( item instanceof StorageFolder ) {
          try {
            // A folder's getSize is added as an item count and the sum is truncated to int.
            folderCount = ( int )( folderCount + item.getSize() );
          } catch( ItemException ex ) {
            incomplete = true;
          }
        }
      }

      // Example: one file of size 2048 plus a folder whose getSize is 3, with no failures, gives "
      // (" + the size text for 2048 + ", " + the NofItems message for 3 + ")".
      if( size > 0 && folderCount > 0 ) {
        appendOpening( buffer, incomplete );
        String sizeText = SizeFormat.format( size );
        String dirText = Messages.getString( "DetailsView.NofItems", Integer.valueOf( folderCount ) );
        buffer.append( sizeText + ", " + dirText );
        buffer.append( ")" );
      } else if( size > 0 ) {
        appendOpening( buffer, incomplete );
        buffer.append( SizeFormat.format( size ) );
        buffer.append( ")" );
      } else if( folderCount > 0 ) {
        appendOpening( buffer, incomplete );
        buffer.append( Messages.getString( "DetailsView.NofItems", Integer.valueOf( folderCount ) ) );
        buffer.append( ")" );
      }
    }
    return buffer.toString();
  }

  private void appendOpening( StringBuilder buffer, boolean incomplete ) {
    buffer.append( ' ' );
    buffer.append( '(' );
    if( incomplete ) {
      buffer.append( '>' );
    }
  }

  public void dispose() {
    unbind();
  }

  public boolean isVisible() {
    return !selection.isEmpty();
  }

  /**
   * unbind runs first so the previous listeners come off before new ones are added. A link takes
   * its owner folder from its owner reference, and its parent falls back to that folder. A
   * VirtualFolder owner replaces the parent and gets no listener.
   */
  void setSource( StorageFolder owner, StorageItem item ) {
    unbind();
    if( item == null ) {
      this.folderItem = null;
      this.owner = null;
      parentFolder = null;
      this.item = null;
    } else {
      try {
        this.item = item;
        this.item.addChangeListener( this );
        if( this.item instanceof ItemLink ) {
          ItemLink link = ( ItemLink )this.item;
          folderItem = ItemLink.toFolder( link.getOwnerRef() );
          parentFolder = link.getParent() != null ? link.getParent() : folderItem;
        } else {
          folderItem = this.item.getContainingFolder();
          parentFolder = this.item.getParent();
        }
        if( folderItem != null ) {
          folderItem.addChangeListener( this );
        }
        this.owner = owner;
        if( owner instanceof VirtualFolder ) {
          parentFolder = owner;
        } else if( parentFolder != null ) {
          parentFolder.addChangeListener( this );
        }
      } catch( ItemException e ) {
        // After an item error, item and its listener stay bound while the folder fields are
        // cleared.
        folderItem = null;
        parentFolder = null;
        this.owner = null;
      }
    }
    refreshAll();
  }

  @Override
  public void onEvent( final StorageItem source,
                       final ItemEvent type,
                       final Object args )
  {
    // When item's parent no longer equals parentFolder, a FolderChangeRunnable is queued on the
    // viewer's control, or on null when there is no viewer.
    if( type == ItemEvent.GENERAL ) {
      if( ( source == item )
          || ( source == folderItem )
          || ( source == parentFolder ) )
      {
        try {
          if( item.getParent() != parentFolder ) {
            AppContext.runAsyncOnWidget( getViewer() == null ? null : getViewer().getControl(),
                                         new FolderChangeRunnable( this ) );
          }
        } catch( ItemException exc ) {
          // NOP
        }
        refreshLabels();
      }
    } else if( type == ItemEvent.TRANSFER_PROGRESS ) {
      if( source == item ) {
        refreshProgress();
      }
    }
  }

  @Override
  public void onEvent( final FolderItem folder,
                       final ItemEvent type,
                       final Object args )
  {
    // Folder events go to the BaseItem overload and only refresh labels.
    onEvent( ( BaseItem )folder, type, args );
  }

  @Override
  public void onEvent( final BaseItem baseItem,
                       final ItemEvent type,
                       final Object args )
  {
    // the store items behind the bound links fire their own changes and transfers
    if( type == ItemEvent.GENERAL || type == ItemEvent.TRANSFER_PROGRESS ) {
      refreshLabels();
    }
  }

  /**
   * Set by setSource; onEvent compares event sources against item, and unbind removes this
   * listener from it.
   */
  StorageFolder owner;
  StorageItem item;
  private StorageFolder folderItem;
  private StorageFolder parentFolder;

  /**
   * Fields are left as they are; setSource overwrites them afterwards, and dispose calls only
   * this.
   */
  private void unbind() {
    if( folderItem != null ) {
      folderItem.removeChangeListener( this );
    }
    if( parentFolder != null ) {
      parentFolder.removeChangeListener( this );
    }
    if( item != null ) {
      item.removeChangeListener( this );
    }
  }

  public void openLink( final String href ) {
    // "item" opens the selected item but only when a parent folder is bound; unknown hrefs do
    // nothing.
    if( "owner".equals( href ) && folderItem != null ) {
      context.getNavigator().navigateTo( folderItem );
    } else if( "folder".equals( href ) && parentFolder != null ) {
      context.getNavigator().navigateTo( parentFolder );
    } else if( "item".equals( href ) && parentFolder != null ) {
      context.openSelectedItem();
    }
  }

  @Override
  public void selectionChanged( final Selection oldSelection,
                                final Selection newSelection )
  {
    // The selection is stored before setSource, which ends in refreshAll.
    selection = newSelection;
    setSource( newSelection.getParentFolder(), newSelection.getItem() );
  }

  @Override
  public void onActiveChanged( final boolean active ) {
  }
}
