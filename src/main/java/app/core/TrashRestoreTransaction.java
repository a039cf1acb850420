/*
 * Builds and applies a transaction that moves a set of files under one folder into its recycle bin
 * or back out of it. createTrash and createFromSnapshot are the entry points; the latter also
 * computes a free name cursor for each restored file. The constructor builds the parts that
 * collectParts later hands to the base class: change tracker, clock, one ItemOperation per key, a
 * Plan for restores, and a fallback policy for folders not owned by their store. restore applies
 * the change inside a RestoreSession. readBody and writeBody add an optional binaryRecord as a
 * tagged field after the base body.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class TrashRestoreTransaction extends BaseTransaction
{
	boolean trash;
	private Clock clock;
	private Key[] keys;
	EntryNode rootKey;
	protected ChangeTracker changes;
	protected ArrayList operations;
	private Plan plan;
	boolean rootOwned;
	private PolicyBase fallbackPolicy;
	BinaryRecord binaryRecord;

	public static TrashRestoreTransaction createTrash(Key deviceKey_, Folder parent_, long timestamp_, Key ... keys_ )
	{
		
		// Only SpecialNode parents get this recycle-bin resolution before the transaction is
		// built; interruption is re-flagged on the thread instead of being swallowed.
		if( parent_ instanceof SpecialNode )
		{
			try {
				// Resolve the folder's recycle bin; lookup failures are ignored.
				Key recycleKey_ = parent_.getRecycleBinKey();
				if( recycleKey_ != null )
				{
					Ensure.notNull( (RecycleBin) parent_.getStore().resolve( parent_, new EntryNode(parent_.getContext(), recycleKey_ ), false ) );
				}
			} catch( StoreAccessException sae ) { 
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		return new TrashRestoreTransaction( deviceKey_, parent_, true, timestamp_, keys_, null );
	}

	public static TrashRestoreTransaction createFromSnapshot( Key deviceKey_, Key atKey_, long timestamp_, Key ... keys_ )
	{
		// Cursors are index-aligned with keys_, one per file.
		ItemName[] cursors = new ItemName[keys_.length];

		Folder root_ = Ensure.notNull( (Folder) Diagnostics.getWorkspace().getItem( deviceKey_, atKey_ ));
		
		// Each key gets its own cursor. An ItemNameException leaves the cursor at the last position
		// reached.
		for( int i = 0 ; i < keys_.length ; i++ )
		{
			ItemName cursor_ = Diagnostics.getWorkspace().getItem( deviceKey_, keys_[i] ).getName();
			try {
				// Advance until no child of the root matches the cursor.
				while( root_.findNode( new ItemNameFilter( cursor_ )) != null )
					cursor_ = cursor_.nextName();
			} catch( ItemNameException cpe ) {
			}
			cursors[i] = cursor_;
		}
		return new TrashRestoreTransaction( deviceKey_, root_, false, timestamp_, keys_, cursors );
	}
	
	private TrashRestoreTransaction(Key deviceKey_, Folder atRoot_, boolean trash_, long timestamp_, Key[] keys_, ItemName[] cursors_)
	{
		// For a linked folder the base transaction is keyed by the link target rather than the
		// link itself.
		super( deviceKey_, atRoot_.isLink() ?  new Key[]{ atRoot_.getTargetKey() } : new Key[]{ atRoot_.getKey() } );
		assert keys_.length > 0;
		// A restore needs cursors to build its Plan, so trash_ false requires cursors_.
		assert trash_ || cursors_ != null;
		
		this.rootKey = atRoot_.getEntryNode();
		this.keys = keys_;
		this.trash = trash_;
		this.clock = new Clock( atRoot_.getKey(), timestamp_ );
		this.changes = new ChangeTracker();
		
		this.operations = new ArrayList();
		
		for( Key f : keys_ )
			operations.add( new ItemOperation( this, f, trash_ ) );
	
		// A FileStore root that is not owned by its own store gets a NullPolicy fallback. Its Plan
		// is also built from the first key instead of from the root alone.
		if( atRoot_ instanceof FileStore && !((FileStore) atRoot_ ).isOwnedBy( atRoot_.getStore() ) )
		{
			this.fallbackPolicy = new NullPolicy( atRoot_.getKey() );
			this.rootOwned = false;
		}
		else
			this.rootOwned = true;
	
		if( !trash_ )
		{
			if( !rootOwned )
				plan = Plan.create( cursors_, atRoot_, keys_[0] );
			else
				plan = Plan.create( cursors_, atRoot_ );
		}
	}

	@Override
	protected boolean isRecoverable()
	{
		return false;
	}
	
	@Override
	protected ResolvedItem resolveTarget( ItemSource[] itemSources_ ) throws ResolveException
	{
		if( binaryRecord != null )
			return binaryRecord;

		return super.resolveTarget( itemSources_ );
	}

	@Override
	protected void collectParts( ArrayList parts_ )
	{
		// Part order is base parts, then changes, clock, every operation, the plan if this is a
		// restore, and the fallback policy if the root is not owned.
		super.collectParts( parts_ );
		parts_.add( changes );
		parts_.add( clock );
		parts_.addAll( operations );
		if( plan != null )
			parts_.add( plan );

		if( !rootOwned )
			parts_.add( fallbackPolicy );
	}
	
	@Override
	protected void restore( RestoreSession restoreSession_ ) throws ApplyException
	{
		Key deviceKey_ = getDeviceKey();
		Folder root_ = (Folder) restoreSession_.load( rootKey );

		assert trash || !root_.isDeleted() : "restore should always start at root of deletions";
		
		boolean changeDone_ = false;

		RecycleBin recycleBin_ = changes.getRecycleBin( deviceKey_, restoreSession_ );
		
		restoreSession_.attach( root_.getStore() );
		
		for( Key fileKey_ : this.keys )
		{
			FileNode file_ = (FileNode) restoreSession_.load( new EntryNode( getDeviceKey(), fileKey_ ) );

			// Every key must be a direct child of the root, or the whole restore fails with
			// ApplyException.
			if( !file_.getParentKey().equals( root_.getKey() ) )
				throw new ApplyException( file_.toString() + " is not a child of " + root_.toString() );

			// Files already in the target state are skipped, so running a trash on files already
			// trashed changes nothing for them.
			if( trash != file_.isDeleted() )
			{
				changeDone_ = true;

				if( trash )
				{
					file_.markDeleted( root_, root_.getState(restoreSession_), clock.getCurrentTime(), restoreSession_ );
					recycleBin_.addToBin(file_, root_, restoreSession_ );
				}
				else
				{
					file_.undelete( plan, root_.getState(restoreSession_), root_ );
					recycleBin_.removeFromBin( file_, restoreSession_, false );
				}
			}
		}

		// When no file changed, CloseException ends the restore before any afterRestore hook runs.
		if( !changeDone_ )
		{
			// Nothing changed: no operation may still have a pending change.
			for( Iterator it = operations.iterator() ; it.hasNext(); )
			{
				ItemOperation operation_ = (ItemOperation) it.next();
				assert !operation_.hasPendingChange();
			}

			throw new CloseException();
		}

		// Each ItemOperation is invoked as a PostRestoreHook after all files have been processed.
		for( Iterator it = operations.iterator(); it.hasNext(); )
			((PostRestoreHook) it.next()).afterRestore( deviceKey_, restoreSession_ );
	}

	@Override
	public String getName()
	{
		return this.trash ? Messages.getString("Transaction.trash") : Messages.getString("Transaction.untrash"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public short getType()
	{
		return 217;
	}
	
	public TrashRestoreTransaction()
	{
		super();
	}

	@Override
	public int readBody( ByteBuffer buffer_ )
	{
		int count_ = super.readBody( buffer_ );
		
		// The leading byte holds the field count. Each field is a length, an int tag and a body,
		// and finishField receives the body start and length after the switch.
		for( byte i_ = buffer_.get(); i_ > 0; i_-- )
		{
			int len_ = FieldReader.readInt( buffer_ );
			int tag_ = buffer_.getInt();
			int bodyStart_ = buffer_.position();
			switch( tag_ )
			{
			
			case 0xC1A2E240:
				binaryRecord = (BinaryRecord) Serializer.read( buffer_ );
				break;

			default:
				readUnknownField( buffer_, len_, tag_, count_ );
			}
			finishField( buffer_, bodyStart_, len_, tag_ );
		}
		
		// The count is one above the base class's, matching what writeBody returns.
		return count_ + 1;
	}
	
	@Override
	public int writeBody( ByteBuffer buffer_ )
	{
		int count_ = super.writeBody( buffer_ );

		byte fields_ = 0;
		
		// beginWrite's header position and the final field count both go to endWrite, giving
		// readBody the count it reads first.
		int header_ = beginWrite( buffer_ );
		
		if( binaryRecord != null )
		{
			fields_++;
			int bodyStart_ = writeFieldHeader( buffer_, 0xC1A2E240 );
			binaryRecord.toBytes( buffer_ );
			endField( buffer_, bodyStart_ );
		}

		endWrite( buffer_, fields_, header_, count_ );

		return count_ + 1;
	}
}
