/*
 * Abstract base for entries shown in an explorer. It holds a name, a title, the owning container
 * and the last error, and subclasses supply the source node, section type, URL, view and tree
 * navigation. Storage kind, children, node form and refresh all delegate to getSource(), so
 * subclasses must return a non-null source for these to work. Changes flow upward: setError and
 * subclass events call markChanged, which records the time since construction once and tells the
 * owner container. openView runs the dispose hook before createView, so a subclass can release
 * what an earlier view registered.
 */
package app.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExplorerItem implements Explorable
    {
    
    protected final static Logger log = LoggerFactory.getLogger(ExplorerItem.class);
    
    private ItemContainer owner;
    private String name;
    private String title;
    /**
     * Last exception passed to setError; null means no error, which is what hasError tests.
     */
    private Exception error;
    /**
     * Monotonic creation time in nanoseconds, used only to derive elapsedMillis.
     */
    private final long createdNanos;
    /**
     * Milliseconds from construction to the first markChanged. A value of 0 means not yet
     * recorded, so a first change within the first millisecond leaves it 0 and it is computed
     * again on the next change.
     */
    private int elapsedMillis = 0;
    
    public ExplorerItem()
        {
        this.createdNanos = System.nanoTime();
        }
    
    public ExplorerItem(String name)
        {
        // The name doubles as the title, so new-style ("Docs") gives name and title both "Docs".
        this(name,name);
        }


    public ExplorerItem(StorageFolder library)
        {
        // Delegating to this() records createdNanos before the labels are derived.
        this();
        
        try
            {
            if( library instanceof SyncMount )
                {

                SyncMount mount = (SyncMount) library;
                // Bounded wait of 3000 for the mount. An interruption is caught below, which
                // leaves empty labels and restores the thread's interrupt flag.
                mount.awaitReady(3000);
                
                // A mount is nonstandard when it belongs to another owner and its key name
                // differs, ignoring case, from the owner's path name. For example, a foreign mount
                // keyed "Shared" on an owner path "home" gets the name "Shared" and the title
                // "home > Shared".
                boolean nonstandardLabel = !mount.isOwn() && !mount.getKey().getName().equalsIgnoreCase(mount.getOwner().getPath().getName());
                if( nonstandardLabel )
                    {
                    name= mount.getKey().getName();
                    title = mount.getOwner().getPath().getName() + " > " + mount.getKey().getName();
                    }
                else if( mount.isOwn() && mount.getKey().getName().equalsIgnoreCase(mount.getOwner().getPath().getName()) )
                    {
                    // An own mount named like its owner's path takes the localized name of the
                    // MY_FILES section as its title.
                    name = library.getKey().getName();
                    title = Section.MY_FILES.getName();
                    }
                else
                    {
                    // Remaining cases are an own mount with a different name, or a foreign mount
                    // whose name matches the owner path; both use the key name for name and title.
                    name = mount.getKey().getName();
                    title = mount.getKey().getName();
                    }
                }
            else if( library != null )
                {
                // A null library sets nothing, so name and title stay null and getName/getTitle
                // return empty strings.
                name = library.getKey().getName();
                title = library.getKey().getName();
                }
            }
        catch( ItemException nse )
            {
            // A failure while reading keys gives empty labels instead of failing construction.
            name = "";
            title = "";
            }
        catch( InterruptedException e )
            {
            name = "";
            title = "";
            // Re-setting the interrupt flag lets code further up still see the interruption that
            // was swallowed here.
            Thread.currentThread().interrupt();
            }
        }

    public ExplorerItem(String name, String title)
        {
        this();
        this.name = name;
        this.title = title;
        }

    @Override
    public boolean isShareable()
        {
        return false;
        }

    /**
     * Two items match only when they have the same runtime class, the same storage kind and
     * section type (compared by identity), and equal non-null node forms. Items whose getAsNode is
     * null never match, not even themselves.
     */
    public boolean isSameAs( ExplorerItem anotherItem )
        {
        if( anotherItem==null )
            return false;
        
        if( !getClass().equals(anotherItem.getClass()) )
            return false;
        
        if( getStorage()!=anotherItem.getStorage() )
            return false;
        
        if( getType()!=anotherItem.getType() )
            return false;
        
        final StorageFolder library = getAsNode();
        final StorageFolder otherLibrary = anotherItem.getAsNode();
        if( library!=null && library.equals(otherLibrary) )
            return true;
        
        return false;
        }
    
    
    /**
     * Never returns null; an unset name reads as an empty string.
     */
    public final String getName()
        {
        return (name==null ? "" : name);
        }
    
    public final String getTitle()
        {
        return (title==null ? "" : title);
        }

    
    public abstract String getUrl() throws ItemException;

    public abstract Section getType();

    
    /* hook intended as an extension point
     */
    protected void dispose()
        {
        }

    public abstract ExplorerView createView();

    public final ExplorerView openView()
        {
        // The dispose hook runs before each new view is built, so a subclass releases what the
        // previous view relied on first.
        dispose();
        return createView();
        }
    
    
    public void setOwner( ItemContainer owner )
        {
        // An owner may be set only while none is set, or cleared with null. With assertions
        // enabled, replacing one owner directly with another fails here.
        assert this.owner==null || owner==null;
        this.owner = owner;
        }
    
    protected void markChanged(boolean follow)
        {
        if( this.elapsedMillis==0 )
            this.elapsedMillis = (int)((System.nanoTime()-createdNanos)/1000000);
        
        // Without an owner the change is only timed; nobody is notified.
        final ItemContainer owner = this.getOwner();
        if( owner != null )
            owner.itemChanged(this);
        }
    
    
    /**
     * @return the owner of the item, or null if none is set.
     */
    public ItemContainer getOwner()
        {
        return owner;
        }

    public abstract SourceNode getSource();
    
    
    public abstract ExplorerItem getParent() throws ItemLockedException;
    public abstract ExplorerItem createChild(String name, byte flags) throws ItemLockedException;

    
    public boolean isContainer()
        {
        return true;
        }

    public void refresh()
        {
        assert getSource() != this;
        getSource().refresh();
        }

    
    public boolean hasError()
        {
        if( this.error != null )
            return true;
        return false;
        }

    public SortMode getSortMode()
        {
        // The stored ordinal indexes SortMode.values(), so an ordinal outside its range throws
        // ArrayIndexOutOfBoundsException.
        return SortMode.values()[Kernel.getInstance().getSettings().getSortModeOrdinal()];
        }
     
    public boolean isSelectable()
        {
        return true;
        }

    public boolean isLocked()
        {
        return false;
        }
    
    public Exception getError()
        {
        return this.error;
        }

    
    public StorageFolder getAsNode()
        {
        // FolderItem is tested first, so a FolderItem source is returned wrapped in a link rather than
        // cast directly.
        if( getSource() instanceof FolderItem )
            return ItemLink.of( (FolderItem)getSource() );
        if( getSource() instanceof StorageFolder)
            return (StorageFolder)getSource();
        
        // A source that is neither a FolderItem nor a StorageFolder has no node form.
        return null;
        }
    
    public FolderItem getLibrary()
        {
        return ( getSource() instanceof FolderItem ? (FolderItem)getSource() : null );
        }
    public RootKind getStorage()
        {
        return getSource().getStorage();
        }
        
    public ItemInfo[] getChildren( final boolean inner ) throws UnsupportedException, ItemException, ItemLockedException
        {
        // Listing is delegated to the source; inner is passed through unchanged.
        return getSource().listChildInfos(inner);
        }

    
    public boolean isSpecial()
        {
        return false;
        }
    
    public void setError( Exception e )
        {
        this.error = e;
        // Setting an error counts as a change, so the owner container is told it can redraw the
        // item.
        markChanged(true);
        }

    
    public SharingInfo getSharingInfo() throws ItemException, WrappedException
        {
        // Base items report no sharing information; LibraryItem overrides this.
        return null;
        }
    
    }
