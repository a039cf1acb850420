/*
 * Carries out user actions for one source item: inserting and pasting files, images, text and
 * URLs, copy/move/link transfers, and moves to the recycle bin. Access checks go through
 * getEffectiveAccess, which passes on the subclass's getAccess only for suitable kinds of source.
 * Long operations follow one pattern: build a JobDialog, show it on the active control through the
 * application shell, then pass a starter holding the dialog and inputs to
 * Scheduler.INSTANCE.schedule(0, 2000, ...). Problems are turned into WrappedException and sent
 * either to a job monitor or to the context controller, in report's case on the display thread.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actions run against one source item within a context. The context must be non-null, and the
 * source may be of any kind; most actions act only on an ItemLink source.
 */
public abstract class ItemActions
    {
    
    static final Logger log = LoggerFactory.getLogger(ItemActions.class);
    
    /**
     * Looked up once at class load; used as the trash dialog title and as the action name in trash
     * error messages.
     */
    private final static String trashLabel = Messages.getString("Transaction.trash");
    
    /**
     * Required to be non-null, as asserted in the constructor; every dialog placement and problem
     * report goes through its controller.
     */
    private final ActionContext context;
    private StorageItem source;

    public ItemActions(
        final ActionContext context,
        final StorageItem source )
        {
        assert context != null;
        
        this.context = context;
        this.source = source;
        }
    
    public ActionContext getContext()
        {
        return context;
        }

    /* links are only allowed when every source lives in the account owning this library */
    public boolean canAddLinks( final ActionSource[] sources ) throws ItemException
        {
        final StorageItem item = getSource();
        if( !(item instanceof ItemLink) )
            return false;
        
        // Links are allowed only when every source is an ItemLink whose item belongs to the target's
        // owner. An empty array passes once ADD_LINKS is allowed.
        final BaseItem target = ((ItemLink)item).getItem();
        // The access check comes after the link cast, so a non-link source returns false without
        // consulting getAccess.
        if( !getEffectiveAccess().allows(AccessFlag.ADD_LINKS) )
            return false;
        
        // Ownership is checked against the target's owner, one source at a time; the first foreign
        // or non-link source ends the check with false.
        final Owner2 owner = target.getOwner();
        for( final ActionSource s : sources )
            {
            final StorageItem sourceItem = s.getSource();
            if( !(sourceItem instanceof ItemLink) )
                return false;
            if( !owner.owns(((ItemLink)sourceItem).getItem()) )
                return false;
            }
        return true;
        }

    public abstract AccessMask getAccess() throws ItemException;

    public final AccessMask getEffectiveAccess() throws ItemException
        {
        // A link grants access only when it points to a FolderItem, and any other source only when it
        // is a StorageFolder; all other cases get NONE.
        if( isLibraryBacked() )
            return ((ItemLink)getSource()).getItem() instanceof FolderItem ? getAccess() : AccessMask.NONE;

        return (getSource() instanceof StorageFolder) ? getAccess() : AccessMask.NONE;
        }

    public BaseItem requireLibrary()
        {
        // the checked ItemException is rethrown without being declared
        if( !(source instanceof ItemLink) )
            throw sneakyThrow(new ItemException());
        
        return ((ItemLink)source).getItem();
        }

    public StorageItem getSource()
        {
        return source;
        }
    
    public boolean isLibraryBacked()
        {
        return source instanceof ItemLink;
        }

    /**
     * Sources that are not SyncMount take the queued route. A SyncMount that is also an ItemLink
     * to a FolderItem runs InsertTask directly.
     */
    public void insertPaths( final String[] paths ) throws LanladexPathException
        {
        if( !(getSource() instanceof SyncMount) )
            {
            queueInsert(paths);
            return;
            }
        
        if( getSource() instanceof ItemLink && ((ItemLink)getSource()).getItem() instanceof FolderItem )
            {
            // Only the first path is tested with isLanladexPath; a match throws before any dialog
            // is shown.
            if( AppContext.getSettings().isLanladexPath(paths[0]) )
                throw new LanladexPathException(paths[0]);
            
            final String message = Messages.getString("ViewItem.0",getSource().getKey().toString()); //$NON-NLS-1$
            
            final JobDialog jobDialog = new JobDialog(Messages.getString("ViewItem.1"), message, new InsertTask(this,paths)); //$NON-NLS-1$
            // The dialog cannot be cancelled; it ends only through the task or the waiter.
            jobDialog.setCancelable(false);
            
            final Control control = getActiveControl();
            
            AppContext.getShell().showJob(control, jobDialog);
            
            final InsertWaiter jobStarter = new InsertWaiter(this, jobDialog, paths, control);
            // The waiter receives the dialog, paths and control, so it can drive the insert after
            // the dialog is shown.
            Scheduler.INSTANCE.schedule(0, 2000, jobStarter);
            return;
            }
        
        // A SyncMount that is not a link to a FolderItem is only logged. Nothing is inserted and no
        // exception reaches the caller.
        log.error("unsupported operation: insert");
        }

    /**
     * Same dialog-then-starter sequence as insertPaths, using QueueInsertTask and
     * QueueInsertWaiter instead.
     */
    private void queueInsert( final String[] paths )
        {
        final String message = Messages.getString("ViewItem.0",getSource().getKey().toString()); //$NON-NLS-1$

        final JobDialog jobDialog = new JobDialog(Messages.getString("ViewItem.1"), message, new QueueInsertTask(this,paths)); //$NON-NLS-1$
        jobDialog.setCancelable(false);
        
        final Control control = getActiveControl();
        
        AppContext.getShell().showJob(control, jobDialog);
        
        final QueueInsertWaiter jobStarter = new QueueInsertWaiter(this, jobDialog, paths, control);
        Scheduler.INSTANCE.schedule(0, 2000, jobStarter);
        }

    final void refreshControl( final Control control )
        {
        // The refresh runs asynchronously on the widget's thread, so callers on other threads can
        // request it.
        AppContext.runAsyncOnWidget(control, new RefreshControlTask(this,control));
        }
    
    private void bindDrop( final Control control, final DropHandler handler )
        {
        AppContext.runAsyncOnWidget(control, new BindDropTask(this,handler));
        }

    /* checks whether the free space covers the total size of the given files
     */
    final boolean hasSpaceFor( final String[] srcPaths )
        {
        // Equal sizes count as enough; for example, free 500 and required 500 returns true.
        // Because getFreeSpace returns 0 for unsupported or failing sources, any required size
        // above 0 then fails.
        final long free = getFreeSpace();
        if( free >= requiredSpace(srcPaths) )
            return true;
        return false;
        }
    
    private long requiredSpace(final String[] srcPaths)
        {
        File[] srcFiles = new File[srcPaths.length];
        for( int j=0; j<srcFiles.length; j++ )
            {
            srcFiles[j] = new File( srcPaths[j] );
            }

        final long[] dummy = new long[1];
        final long[] payload = new long[1];
        // measure fills both one-element arrays; only the second is returned as the required size.
        SpaceCalculator.measure(srcFiles, dummy, payload);
        
        return payload[0];
        }
    
    
    final long getFreeSpace()
        {
        if( !(getSource() instanceof ItemLink) )
            {
            log.error("unsupported operation: getFreeSpace");
            // Sources other than links report zero free space, after logging the error.
            return 0L;
            }
        
        final ItemLink link = (ItemLink)getSource();
        try
            {
            // Free space comes from the volume of the device owning the linked item; an
            // ItemException along the chain yields 0.
            return link.getItem().getOwner().getDevice().getVolume().getFreeSpace();
            }
        catch( ItemException e )
            {
            return 0;
            }
        }
    
    public void pastePaths( final String[] files, final TransferMode transferMode ) throws IOException, NotFoundException, ItemException, WrappedException, InterruptedException
        {
        final PathConverter converter = AppContext.getSettings().getPathConverter();
        // Without a path converter the paste returns without doing anything.
        if( converter == null )
            return;
        
        final ItemRef[] refs = new ItemRef[files.length];
        for( int i=0; i<refs.length; i++ )
            {
            final BaseItem item;
            {
            final Account a = Account.current();
            
            // Each file path is converted and resolved in the current account. One unresolved path
            // throws ItemException before any transfer starts, so nothing is pasted.
            String lanladexPath = converter.convertToLanladexPath(files[i]);
            item = a.resolve(lanladexPath, true);
            if( item == null )
                throw new ItemException();
            }
            refs[i] = new ItemWrapper(item);
            }
        
        // Every file resolved, so the whole batch goes through the same transfer logic as in-app
        // items.
        transfer( refs, transferMode );
        }
   
    public void pasteItems( final StorageItem[] items, final TransferMode transferMode ) throws WrappedException
        {
        if( items.length > 0 )
            {
            // An empty array does nothing. The first item alone decides the route, so when it is a
            // ItemLink every item must be an ItemLink or the cast fails.
            if( getSource() instanceof ItemLink )
                {
                final StorageItem item = items[0];
                
                if( item instanceof ItemLink )
                    {
                    final ItemRef[] refs = new ItemRef[items.length];
                    for( int i=0; i<refs.length; i++ )
                        {
                        // Each link contributes its node reference to the transfer.
                        refs[i] = ((ItemLink)items[i]).getNode();
                        }

                    transfer(refs, transferMode);
                    }
                else
                    {
                    // A link target whose first pasted item is not a link is handled as a paste
                    // from outside the application.
                    pasteFromSystem(items, transferMode);   
                    }
                }
            else
                {
                pasteFromSystem(items, transferMode);
                }
            }
        }
        

    public void pasteFromSystem( final StorageItem[] items, final TransferMode transferMode )
        {
        final StorageItem source = getSource();
        // The dialog is held in a one-element array so PasteJobStarter shares the same holder.
        final JobDialog[] jobDialog = new JobDialog[1];
        if( items.length > 0 )
            {
            final String message = Messages.getString("ViewItem.task", transferMode.getVerb(), items.length, source.getKey().toString());
            // The list job is started before its dialog is shown; an empty item array skips
            // everything and shows no dialog.
            final ItemListJob job = new ItemListJob(Arrays.asList(items), null,true,false);
            job.start();
            
            jobDialog[0] = new JobDialog(transferMode.getVerb() + "...", message, job);
            
            final Control control = getActiveControl();
            AppContext.getShell().showJob(control, jobDialog[0]);
            
            final PasteJobStarter jobStarter = new PasteJobStarter(this, jobDialog, items, transferMode);
            Scheduler.INSTANCE.schedule(0, 2000, jobStarter);
            
            }
        }

    /**
     * Copies, moves or links the given items; when copying, items that
     * can only be linked are linked instead.
     */
    public void transfer( ItemRef[] items, final TransferMode transferMode ) throws WrappedException
        {
        final JobDialog[] jobDialog = new JobDialog[1];
        final ActionOptions[] opt = new ActionOptions[1];
        // Default options are a NullListener. A dialog monitor replaces it only when a COPY dialog
        // is built, so MOVE and LINK keep the listener.
        opt[0] = new NullListener();
        if( transferMode == TransferMode.COPY && items.length > 0 )
            {
            // extract "links only" element from the array and queue it
            
            int count = 0;
            // Two passes split COPY items. For example, [a, L1, b, L2] where L1 and L2 match
            // LINK_ONLY gives links [L1, L2], transferred by a recursive LINK call, while the copy
            // continues with [a, b].
            for( ItemRef c : items )
                {
                if( c.getAttributes().matches(Filter.LINK_ONLY) )
                    count++;                
                }
            
            if( count>0 )
                {
                final ItemRef[] links = new ItemRef[count];
                final ItemRef[] other = new ItemRef[items.length-count];

                count = 0;
                int j=0;
                for( ItemRef c : items )
                    {
                    if( c.getAttributes().matches(Filter.LINK_ONLY) )
                        {
                        links[count++] = c;
                        }
                    else
                        {
                        other[j++] = c;
                        }
                    }
                
                transfer( links, TransferMode.LINK );
                items = other;
                }

            // If every item was link-only, items is now empty, so no copy dialog is built and
            // nothing further is scheduled.
            if( items.length > 0 )
                {
                final StorageItem source = getSource();
                final String message = Messages.getString("ViewItem.task", transferMode.getVerb(), items.length, source.getKey().toString());
                final ItemListJob job = new ItemListJob(Arrays.asList(items), null,true,Long.MAX_VALUE,false);
                job.start();
                jobDialog[0] = new JobDialog(transferMode.getVerb() + "...", message, job);
                // The dialog's monitor doubles as the action options for the transfer starter.
                opt[0] = (ActionOptions)jobDialog[0].getMonitor();
                AppContext.getShell().showJob(getActiveControl(), jobDialog[0]);
                }
            }
        
        if( items.length > 0 )
            {
            // MOVE requires an ItemLink source. A move into a recycle bin is handled as a delete to
            // the bin and schedules no transfer.
            if( transferMode == TransferMode.MOVE && ((ItemLink)getSource()).getItem() instanceof RecycleBinFolder )
                {
                moveToTrash( items );
                return;
                }

            // Any item whose key is of kind 1 aborts the whole transfer before scheduling, after
            // closing the options via done().
            for( final ItemRef i : items )
                {
                if( i.getKey().isKind((byte)1) )
                    {
                    opt[0].done();
                    throw new WrappedException(  Messages.getString("ViewItem.ErrorDropRoot"), false );
                    }
                }

            // The starter receives the option and dialog holders, so it uses whichever monitor or
            // listener was chosen above.
            final TransferStarter jobStarter = new TransferStarter(this, opt, items, jobDialog, transferMode);
            Scheduler.INSTANCE.schedule( 0, 2000, jobStarter );
            }
        }
    
    /**
     * Without a monitor the problem goes straight to the controller on the calling thread;
     * otherwise the monitor handles it.
     */
    private void notifyProblem( final Monitor monitor, final WrappedException e )
        {
        if( monitor == null )
            {
            getContext().getController().reportProblem(e);
            }
        else
            {
            monitor.notifyProblem(e);
            }
        }


    // A problem of a background job is shown on the display's thread.
    final void report( final Exception e )
        {
        // Non-wrapped exceptions are wrapped so the controller always receives a WrappedException,
        // and the final local can be captured by the lambda.
        final WrappedException w = e instanceof WrappedException ? (WrappedException)e : new WrappedException(e);
        AppContext.asyncExec(() -> getContext().getController().reportProblem(w));
        }

    /**
     * Returns a fixed text for non-link sources, a localized message when the link has no item,
     * and otherwise the item's own explanation for the flag.
     */
    public String describeAccess( AccessFlag flag )
        {
        if( !(getSource() instanceof ItemLink) )
            return "unsupported operation";
        
        final BaseItem item = ((ItemLink)getSource()).getItem();
        if( item == null )
            return Messages.getString("ViewItem.17");
        return item.getFlagError(flag);
        }

    public Control getActiveControl()
        {
        // Assumes the active view is a ControlView; the cast throws ClassCastException otherwise.
        return ((ControlView)getContext().getController().getActiveView()).getControl();
        }

    public void receiveImage( final ImageData imageData ) throws LockException, WrappedException
        {

        // Non-link sources are logged and ignored; the caller gets no exception.
        if( !(getSource() instanceof ItemLink) )
            {
            log.error("unsupported operation: receiveExternalImage");
            return;
            }
        
        final ItemLink link = (ItemLink)getSource();
        try
            {
            
            final FolderItem folder;
            {
            // Pasting an image needs ADD_FILES on a FolderItem target; failing either check throws a
            // WrappedException with no message.
            final AccessMask current = getAccess();
            if( !current.allows(AccessFlag.ADD_FILES) )
                throw new WrappedException();
            
            final BaseItem storage = link.getItem();
            if( !(storage instanceof FolderItem) )
                throw new WrappedException();
            
            folder = (FolderItem)storage;
            }
            
            // The image is encoded into bytes first, so the task writes a ready buffer into the
            // folder.
            byte[] data = ImageEncoder.of(ImageWrapper.wrap(imageData)).encode(false);
            
            final Session session = new ShellSession(getActiveControl(),false);
            
            ImagePasteTask task = new ImagePasteTask(this,new NullListener(),session,data);
            // The session derives the final file name from the localized base name with ".jpg"
            // appended.
            final String name = session.uniqueName(Messages.getString("ViewItem.NewImage")+".jpg");
            task.writeTo(folder, name);
            
            }
        catch( ItemException e )
            {
            throw new WrappedException(e);
            }
        catch( ConversionException e )
            {
            throw new WrappedException(e);
            }
        catch( IOException e )
            {
            throw new WrappedException(e);
            }
        catch( ViewException ve )
            {
            try
                {
                if( link.isGroupOwned() )
                    {
                    if( link.getOwner() instanceof Team )
                        {
                        final Team team = (Team)link.getOwner();
                        bindDrop(getActiveControl(), team);
                        }
                    else
                        {
                        // Any group owner that is not a Team is cast to Group.
                        final Group group = (Group)link.getOwner();
                        bindDrop(getActiveControl(), group);
                        }
                    }
                else
                    {
                    refreshControl( getActiveControl() );                  
                    }
                }
            catch( ItemException e )
                {
                throw new WrappedException(ve);
                }
            }
        catch( ApplyException ae )
            {
            throw new WrappedException(ae);
            }
        catch( CopyException ce )
            {
            // CopyException is wrapped with the false flag, unlike the other failures here.
            throw new WrappedException(ce, false);
            }
        catch( ItemLockedException2 ile )
            {
            throw new WrappedException(ile);
            }
        }
    
    public void receiveText( final String text) throws LockException, WrappedException
        {

        if( !(getSource() instanceof ItemLink) )
            {
            log.error("unsupported operation: receiveExternalText");
            return;
            }
        
        final ItemLink link = (ItemLink)getSource();
        try
            {
            final FolderItem folder;
            {
            final AccessMask current = getAccess();
            if( !current.allows(AccessFlag.ADD_FILES) )
                throw new WrappedException(Messages.getString("Error.EditPasteAction.paste.error", text) + "\n" + describeAccess(AccessFlag.ADD_FILES));
            
            final BaseItem storage = link.getItem();
            if( !(storage instanceof FolderItem) )
                throw new WrappedException(Messages.getString("Error.EditPasteAction.paste.error", text));
            
            folder = (FolderItem)storage;
            }
            
            // The text is tried first as URLs, then as a list of existing file paths, and only
            // otherwise written into a new file.
            final URL[] urls = ResourceLocator.parseUrls(text);
            if( urls == null )
                {
                String[] paths = parseExistingPaths(text);
                if( paths == null )
                    {
                    /* write the text itself into a new file
                     */
                    final String name = TextUtil.toFileName(text);
                    
                    // As for images, the session picks a file name derived from the text, and the
                    // task writes the text there.
                    final Session session = new ShellSession(getActiveControl(),false);
                    
                    final PasteTextTask task = new PasteTextTask(this,new NullListener(),session,text);
                    final String filename = session.uniqueName(name);
                    task.writeTo(folder, filename);
                    }
                else
                    {
                    // Text naming existing files is inserted as those files, not saved as text.
                    insertPaths(paths);
                    }
                }
            else
                {
                // The progress counter gets 100 units per URL; for example, three URLs give 300.
                final JobDialog fetchjobDialog = new JobDialog(Messages.getString("EditPasteAction.8"), Messages.getString("EditPasteAction.9"), //$NON-NLS-1$ //$NON-NLS-2$
                        new ProgressCounter( urls.length*100) );
                
                AppContext.getShell().showJob(getActiveControl(), fetchjobDialog);
                
                final UrlFetchJob fetcher = new UrlFetchJob( this, fetchjobDialog, urls, folder, link );
                
                // The fetch job starts after its dialog is shown and gets the folder and link to
                // store results.
                fetcher.start();
                }
            
            }
        catch( CopyException ce )
            {
            throw new WrappedException(ce, false);
            }
        catch( ItemException e )
            {
            throw new WrappedException(e);
            }
        catch( IOException e )
            {
            throw new WrappedException(e);
            }
        catch( ViewException ve )
            {
            try
                {
                if( link.isGroupOwned() )
                    {
                    if( link.getOwner() instanceof Team )
                        {
                        final Team team = (Team)link.getOwner();
                        bindDrop(getActiveControl(), team);
                        }
                    else
                        {
                        final Group group = (Group)link.getOwner();
                        bindDrop(getActiveControl(), group);
                        }
                    }
                else
                    {
                    refreshControl( getActiveControl() );                  
                    }
                }
            catch( ItemException e )
                {
                throw new WrappedException(ve);
                }
            }
        catch( ItemLockedException2 ile )
            {
            throw new WrappedException(ile);
            }
        catch( ApplyException ae )
            {
            throw new WrappedException(ae);
            }
        }

    /**
     * Every token must name an existing file, or the result is null. Text with no tokens yields an
     * empty array, not null.
     */
    private String[] parseExistingPaths(final String text)
        {
        // Only newline, carriage return and tab separate tokens, so paths containing spaces stay
        // whole.
        final StringTokenizer tokenizer = new StringTokenizer(text,"\n\r\t");
        String[] paths = new String[tokenizer.countTokens()];
        for( int j=0; j<paths.length; j++ )
            {
            final String token = tokenizer.nextToken();
            if( !new File(token).exists() )
                return null;
            
            paths[j] = token;
            }
        return paths;
        }
    
    /* moves the items into the recycle bin, grouped by their parent folder
     */
    private void moveToTrash( final ItemRef[] items )
        {
        // Maps each parent folder to the list of items under it, so each folder deletes its own
        // batch.
        final HashMap map = new HashMap();
        for( final ItemRef i : items )
            {
            groupByLibrary(map, i);
            }
        // The count feeds the dialog message and includes the contents of folders, not only the
        // top items.
        final int count = countItems(map);
        
        // The flattened list drives the progress job shown in the dialog.
        final ArrayList lst = new ArrayList();
        for( Iterator<ArrayList> iter = map.values().iterator(); iter.hasNext(); )
            {
            lst.addAll(iter.next());
            }
        
        final ItemListJob job = new ItemListJob(lst, null,false,false);
        job.start();
        
        final JobDialog dialog = new JobDialog(trashLabel,
                Messages.getString(  "FileDeleteAction.DeletingItems", count ),
                job);
        
        AppContext.getShell().showJob(getActiveControl(), dialog);
        
        try
            {
            // One timestamp is shared by every folder's delete in this batch.
            final long timestamp = DefaultSettings.currentTime();
            
            for( final Map.Entry entry : (Set<Map.Entry>)map.entrySet() )
                {
                final ArrayList<ItemRef> entries = (ArrayList<ItemRef>)entry.getValue();
                
                final FolderItem folder = (FolderItem)entry.getKey();
                // An ApplyException or LockException from one folder stops the remaining folders;
                // the error goes to the monitor.
                folder.deleteWithMode((TaskProgress)dialog.getMonitor(), DeleteMode.MOVE_TO_BIN, timestamp, true, entries);
                }
            }
        catch( ApplyException ae )
            {
            notifyProblem(dialog.getMonitor(), wrapError(trashLabel,ae));                        
            }
        catch( LockException ae )
            {
            notifyProblem(dialog.getMonitor(), wrapError(trashLabel,ae));                        
            }
        finally
            {
            // The monitor is closed whether the deletes succeed or fail.
            dialog.getMonitor().done();
            }
        }
    
    /**
     * Items sharing a parent folder are appended to the same list, created on first use.
     */
    private static void groupByLibrary( final HashMap map, final ItemRef resource )
        {
        final FolderItem key = resource.getParentFolder();
        
        ArrayList vec = (ArrayList)map.get(key);
        if( vec == null )
            map.put(key, vec = new ArrayList());
        vec.add(resource);
        }

    /**
     * A WrappedException passes through unchanged; any other throwable becomes one with a
     * localized message built from the action and the cause's text.
     */
    private static WrappedException wrapError( final String action, final Throwable t )
        {
        if( t instanceof WrappedException )
            return (WrappedException)t;
        return new WrappedException(Messages.getString( "Error.ActionFacade.FeedbackMessage",action, t.getLocalizedMessage()), t);
        }
    
    /**
     * Each item counts as 1, plus, for folder items that are not LinkRef, the folder's own item
     * count. For example, one file and a folder reporting 10 items give 12. An ItemException keeps
     * the 1 already added.
     */
    private static int countItems( final HashMap map )
        {
        int j = 0;
        for( Iterator it = map.values().iterator(); it.hasNext(); )
            {
            for( final ItemRef resource : (ArrayList<ItemRef>)it.next() )
                {
                try
                    {
                    j++;
                    if( !(resource instanceof LinkRef) && resource.asItem() instanceof FolderItem )
                        {
                        final FolderItem folder = (FolderItem)resource.asItem();
                        j += folder.getSizeStats().getItemCount();
                        }
                    }
                catch( ItemException io )
                    {
                    }
                }
            }
        return j;        
        }
    
    /**
     * No extension, or htm/html/php/asp/pl in any case, means true, and file types 0, 1 and 2 mean
     * false. Any other type asks the server, where a content type containing "html" means true and
     * an IOException also means true.
     */
    private static boolean isWebPage( final URL url )
        {
        final String path = url.getPath();
        // The dot is searched in the whole path, so for "/a.b/file" the extension is "b/file",
        // which matches none of the listed ones.
        final int dot = path.lastIndexOf('.');
        if( dot == -1 )
            return true;

        final String str = path.substring(dot+1).toLowerCase();
        if( str.equals("htm") )
            return true;
        if( str.equals("html") )
            return true;
        if( str.equals("php") )
            return true;
        if( str.equals("asp") )
            return true;
        if( str.equals("pl") )
            return true;

        final byte type = PathUtil.getFileType(path);
        if( type == 2 ||
            type == 1 ||
            type == 0 )
            return false;

        /* unknown file type: ask the server for the content type
         */
        try
            {
            final String mime = url.openConnection().getContentType();
            if( mime != null && mime.contains("html") )
                return true;
            return false;
            }
        catch( java.io.IOException unavailable )
            {
            return true;            
            }
        }

    /**
     * Throws any throwable without declaring it: the cast to T is unchecked under type erasure.
     * The RuntimeException return type only lets callers write "throw sneakyThrow(...)"; the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( final Throwable t ) throws T
        {
        throw (T) t;
        }
    
    }
