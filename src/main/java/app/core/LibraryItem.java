/*
 * An explorer entry backed by a FolderItem. Its constructors register it as a listener on that
 * folder, so GENERAL and SHARING_STATUS events mark it changed for its owner container. The
 * section type is either given or derived from the folder's owner, and the static create factory
 * picks the entry class from the folder's element type code. getParent climbs to the parent
 * folder, company or account root and rebuilds an entry through create. dispose, which openView
 * calls before each new view, removes the listener.
 */
package app.core;

public class LibraryItem extends ExplorerItem implements ItemListener
    {
    
    protected FolderItem library;
    private Section type;
    /**
     * Holds the source key in the two-argument constructor and the plain key in the titled one;
     * views and children are built from it.
     */
    protected Key ref;
    
    public LibraryItem( final FolderItem library )
        {
        // Without an explicit type, the section is derived from the folder's owner.
        this(library,resolveType(library));
        }

    public LibraryItem( final FolderItem library, final Section type )
        {
        // The base constructor derives name and title from a link to the folder.
        super(ItemLink.of(library));
        assert type != null;
        this.library = library;
        this.ref = library.getSourceKey();
        this.type = type;
            {   
            // The listener stays registered until dispose removes it.
            this.library.getListeners().add(this);
            }
        }
    
    public LibraryItem( final FolderItem library, final Section type, String title )
        {
        // The given title serves as both name and title, skipping the mount-based labelling.
        super(title);
        this.library = library;
        this.ref = library.getKey();
        this.type = type;
            {   
            this.library.getListeners().add(this);
            }
        }

    /**
     * A Group owner gives MY_GROUPS without a company and MY_COMPANIES with one. Any other owner
     * gives MY_FILES when it is the user's own, else MY_CONTACTS.
     */
    private static Section resolveType( final FolderItem library )
        {
        final Owner2 owner = library.getOwner();
        if( owner instanceof Group )
            {
            final Group g = (Group)owner;
            if( g.getCompany() == null )
                return Section.MY_GROUPS;
            return Section.MY_COMPANIES;
            }
        if( owner.isOwn() )
            return Section.MY_FILES;
        return Section.MY_CONTACTS;
        }

    public synchronized SourceNode getSource()
        {
        return library;
        }


    public FolderItem getLibrary()
        {
        return library;
        }
    
    @Override
    public boolean isContainer()
        {
        return true;
        }
    
    @Override
    public ExplorerItem getParent()
        {
        final FolderItem folder = getLibrary();
        FolderItem next = folder.getParentFolder();
        
        // A Group's parent becomes its company when it has one. Any other folder without a parent
        // falls back to the account root.
        if( folder instanceof Group )
            {
            Company company = ((Group)folder).getCompany();
            if( company != null )
                next = company;
            }
        else
            {
            if( next == null )
                next = Account.getRootFolder();
            }
        // The parent keeps this item's section type.
        return LibraryItem.create(next, type);
        }
    
    
    /**
     * Element type codes map to entry classes, and codes not listed throw RuntimeWrapper naming
     * the entry. A null type becomes MY_FILES for code 1, and uses the owner-derived type for the
     * plain LibraryItem codes.
     */
    public static ExplorerItem create( final FolderItem library, Section type )
        {
        final EntryNode ep = library.getSource();

        // dispatch on the element type code of the entry
        switch( ep.getElementType() )
            {
            case 1: return LibraryViewFactory.create((Library)library, (type==null) ? Section.MY_FILES : type);

            case 11:
                // Only MY_FILES gives a FilesView; any other type, including null, gives a
                // ContactView.
                if( type == Section.MY_FILES )
                    return new FilesView( (UserFolder)library );
                return new ContactView( (UserFolder)library );

            case 12:
            case 13:
            case 14:
            case 36:
                return new GroupView( (Group)library );

            case 15:
            case 16:
            case 17:
            case 25:
            case 26:
            case 29:
                if( type == null )
                    return new LibraryItem(library);
                return new LibraryItem(library, type);

            case 20: return PlaceholderItems.createPlaceholder();

            case 27: return new TrashView( (RecycleBinFolder)library, type );

            case 35: return new CompanyView( (Company)library );

            default:
                throw new RuntimeWrapper( "Unsupported Type: " + ep );
            }
        }

    
    
    @Override
    public String getUrl() throws ItemException
        {
        return library.buildUrl( true, false );
        }
    
    public ExplorerView createView()
        {
        return new ItemView(getTitle(), library, ref, getType());
        }
    
    protected void dispose()
        {
        // Removing the listener stops further change notifications to this item.
        library.getListeners().remove(this);
        }
    
    public Section getType()
        {
        return type;
        }
    
    
    public void onItemEvent( ItemHandle item, ItemEvent event, Object hint )
        {
        // Only GENERAL and SHARING_STATUS events count, and only while an owner is set.
        if( getOwner()!=null && (event==ItemEvent.GENERAL || event==ItemEvent.SHARING_STATUS) )
            markChanged(true);
        }
    
    @Override
    public boolean isSpecial()
        {
        // Virtual folders are never special, whatever their section.
        if( getType().isSpecial() && ! (library instanceof VirtualFolder) )
            return true;
        return false;
        }    
    
    
    public ExplorerItem createChild(String name, byte flags) throws ItemLockedException
        {
        // Children inherit this item's section type and key.
        return new ChildItem(name, getType(), flags, ref);
        }

    @Override
    public SharingInfo getSharingInfo() throws ItemException, WrappedException
        {
        // A company takes precedence. Otherwise a group key is looked up in the current account,
        // and only a shared group gives sharing info; anything else gives null.
        final Company c = library.getCompany();
        if( c != null )
            return new SharingInfoImpl(c);
        if( ref.isGroupKey() )
            {
            final Group g = (Group)Account.current().lookup(ref);
            if( g.isShared() )
                return new SharingInfoImpl(g);
            return null;
            }
        return null;
        }

    }
