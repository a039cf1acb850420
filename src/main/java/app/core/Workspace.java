package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.service.blocks.BlockServer;

// The signed-in account's items in the local store: every node by key, kept in store.bin of the
// data folder. Each record is the node's class, then its header and body as writeTo gives them.
public class Workspace implements ApplyContext
{
	private static final Logger log = LoggerFactory.getLogger(Workspace.class);
	private static volatile Workspace active;

	private final File dir;
	private final PendingSet pendingSet = new PendingSet();
	// read without the store's lock, so that the window reads nodes while the store saves
	private final Map<Key, ItemSource> nodes = Collections.synchronizedMap( new LinkedHashMap<>() );
	private OperationQueue queue;
	private FileStore root;
	private RecycleBin bin;
	private Folder config;

	static
	{
		// hidden nodes, such as the config folder, are left out of folder listings
		ItemFactory.INSTANCE.setFilter( ( folder, key ) -> !((BaseItem) folder.wrapEntry( key )).isHidden() );
	}

	public Workspace( File dir )
	{
		this.dir = dir;
	}

	// The workspace the store works on, opened on first use.
	public static Workspace active()
	{
		if( active == null )
			Storage.getInstance().getWorkspace().open();
		return active;
	}

	public synchronized Workspace open()
	{
		active = this;
		if( root != null )
			return this;
		File file = new File( dir, "store.bin" );
		if( file.isFile() )
			load( file );
		else {
			root = new FileStore( Diagnostics.services().generate( (byte) 16 ), ItemName.of( "Home" ) );
			put( root );
			bin = new RecycleBin( new RestoreSession(), root );
			put( bin );
			config = new FileStore( Diagnostics.services().generate( (byte) 17 ), root, ItemName.of( ".config" ), true );
			put( config );
			save();
		}
		queue = new OperationQueue( dir, "queue.bin" );
		replay();
		return this;
	}

	// Jobs queued after the last save, before a crash, are applied again to the store as saved.
	private void replay()
	{
		List<BaseTransaction> left = new ArrayList<>();
		queue.visit( new Visitor()
		{
			public void visit( BaseTransaction t ) { left.add( t ); }
			public void finish() { }
		} );
		if( left.isEmpty() )
			return;
		int applied = 0;
		for( BaseTransaction t : left )
			try {
				// an import saved before its content was whole is made again from its record
				if( t instanceof ImportJob && node( t.getKey() ) instanceof FileKey && !((FileKey) node( t.getKey() )).getContentFile().isFile() )
					purge( (FileKey) node( t.getKey() ) );
				// its node saved already: the crash came while the save emptied the queue
				if( node( t.getKey() ) != null )
					log.info( "Record {} was saved already", t.getKey() );
				else {
					Transaction.read( ByteBuffer.wrap( t.record ) ).apply( t, this, left.size() );
					log.info( "Record {} of {} applied", t.getKey(), t.getName() );
					applied++;
				}
			} catch( RuntimeException e ) {
				log.warn( "{} not applied again: {}", t.getName(), e.toString() );
			}
		save();
		for( BaseTransaction t : left )
			queue.remove( t );
		log.info( "{} queued jobs applied again", applied );
	}

	// A job stays in the queue, if it can, and counts as pending until the store is saved.
	synchronized void journal( BaseTransaction t )
	{
		if( queue != null && queue.getSize() >= 256 )
			save();
		if( queue != null && t.isRecoverable() && t.getChain() == null ) {
			// its record: its key and the folder it expects, at the revision it has now
			ByteBuffer buf = ByteBuffer.allocate( 512 );
			t.getKey().toBytes( buf );
			buf.putInt( 1 );
			new Precondition( t.getTargetKey(), node( t.getTargetKey() ).getRevision() ).toBytes( buf );
			t.record = Arrays.copyOf( buf.array(), buf.position() );
			queue.add( t );
		}
		pendingSet.add( t );
	}

	public PendingSet getPendingSet()
	{
		return pendingSet;
	}

	public File getCacheDir()
	{
		File cache = new File( dir, "cache" );
		cache.mkdirs();
		return cache;
	}

	public File getDir()
	{
		return dir;
	}

	public FileStore getRoot()
	{
		return root;
	}

	public RecycleBin getBin()
	{
		return bin;
	}

	public ItemSource node( Key key )
	{
		return key == null ? null : nodes.getOrDefault( key, Directory.node( key ) );
	}

	// Adds a new node; a folder node also becomes a child entry of its parent.
	public synchronized void put( ItemSource node )
	{
		nodes.put( node.getKey(), node );
		ItemSource parent = node.parentItem();
		if( node instanceof FileNode && parent instanceof Folder && !(node instanceof RecycleBin) )
			((Folder) parent).getRights().setEntry( node.getKey(), 0 );
	}

	// The stored nodes of a folder kept beside the store, such as a group's, hang under it again.
	public synchronized void adopt( Folder parent )
	{
		for( ItemSource n : nodes.values() )
			if( parent.getKey().equals( n.getParentKey() ) ) {
				n.bind( parent, root, parent.getOwnerKey() );
				parent.getRights().setEntry( n.getKey(), n.isDeleted() ? -1 : 0 );
			}
	}

	// Deleted nodes keep their parent key but leave its index, so they are found by a scan.
	public synchronized List<Key> deletedIn( Key parent )
	{
		List<Key> out = new ArrayList<>();
		for( ItemSource n : nodes.values() )
			if( n.isDeleted() && parent.equals( n.getParentKey() ) )
				out.add( n.getKey() );
		return out;
	}

	// Drops the node with everything below it, and the content of its files.
	public synchronized void purge( FileNode node )
	{
		if( node instanceof Folder )
			for( Key k : new ArrayList<>( node.getRights().allKeys() ) )
				if( node( k ) instanceof FileNode && node.getKey().equals( node( k ).getParentKey() ) )
					purge( (FileNode) node( k ) );
		if( node instanceof FileKey )
		{
			((FileKey) node).getContentFile().delete();
			BlockServer.record( ((FileKey) node).getContentFile() ).delete();
		}
		if( node.getOwnerNode() != null )
			node.getOwnerNode().getRights().removeKey( node.getKey() );
		nodes.remove( node.getKey() );
	}

	public synchronized void save()
	{
		File file = new File( dir, "store.bin" );
		File tmp = new File( dir, "store.tmp" );
		dir.mkdirs();
		try( DataOutputStream out = new DataOutputStream( new FileOutputStream( tmp ) ) ) {
			out.writeInt( nodes.size() );
			int size = 1 << 16;
			for( ItemSource n : nodes.values() ) {
				ByteBuffer header, body;
				while( true ) {
					header = ByteBuffer.allocate( size );
					body = ByteBuffer.allocate( size );
					try {
						n.writeTo( header, body );
						break;
					} catch( BufferOverflowException | IndexOutOfBoundsException e ) {
						size *= 4;
					}
				}
				out.writeUTF( n.getClass().getName() );
				out.writeInt( header.position() );
				out.write( header.array(), 0, header.position() );
				out.writeInt( body.position() );
				out.write( body.array(), 0, body.position() );
			}
		} catch( IOException e ) {
			throw new StoreAccessException( e.toString() );
		}
		if( !tmp.renameTo( file ) && !(file.delete() && tmp.renameTo( file )) )
			throw new StoreAccessException( "Cannot write " + file );
		pendingSet.clear();
		// an import's record stays until its content is copied whole
		for( Object t : queue == null ? List.of() : new ArrayList<>( queue.queue ) )
			if( !(t instanceof ImportJob) || ((ImportJob) t).isCopied() )
				queue.remove( (BaseTransaction) t );
	}

	private void load( File file )
	{
		try( DataInputStream in = new DataInputStream( new FileInputStream( file ) ) ) {
			List<ItemSource> read = new ArrayList<>();
			for( int n = in.readInt(); n > 0; n-- ) {
				ItemSource node = (ItemSource) instantiate( in.readUTF() );
				for( int pass = 0; pass < 2; pass++ ) {
					byte[] b = new byte[in.readInt()];
					in.readFully( b );
					node.readFrom( ByteBuffer.wrap( b ) );
				}
				nodes.put( node.getKey(), node );
				read.add( node );
			}
			root = (FileStore) read.get( 0 );
			for( ItemSource node : read ) {
				node.bind( node( node.getParentKey() ), root, null );
				if( node instanceof RecycleBin )
					bin = (RecycleBin) node;
			}
			config = (Folder) root.findNode( new ItemNameFilter( ItemName.of( ".config" ) ) );
		} catch( IOException | ReflectiveOperationException e ) {
			throw new StoreAccessException( "Cannot read " + file + ": " + e );
		}
		log.info( "Store read from {}: {} nodes", file, nodes.size() );
	}

	private static Object instantiate( String type ) throws ReflectiveOperationException
	{
		Constructor<?> c = Class.forName( type ).getDeclaredConstructor();
		c.setAccessible( true );
		return c.newInstance();
	}

	public synchronized void dump()
	{
		for( ItemSource n : nodes.values() )
			log.info( "{} in {}", n, n.getParentKey() );
	}

	// Items below root with the name and element type, in its folders too if deep.
	public synchronized SearchHit[] search( Key root, String name, byte type, int max, boolean deep )
	{
		List<SearchHit> hits = new ArrayList<>();
		List<Key> folders = new ArrayList<>( List.of( root ) );
		for( int i = 0; i < folders.size() && hits.size() < max; i++ ) {
			Folder folder = (Folder) node( folders.get( i ) );
			for( Object k : folder.listEntries( false, null, null ) ) {
				FileNode n = (FileNode) node( (Key) k );
				if( n.getNodeType() == type && n.getName().getName().equalsIgnoreCase( name ) && hits.size() < max )
					hits.add( new SearchHit( new ItemWrapper( ItemFactory.INSTANCE.wrapNode( n ) ) ) );
				if( deep && n instanceof Folder )
					folders.add( n.getKey() );
			}
		}
		return hits.toArray( new SearchHit[0] );
	}

	public FolderItem getConfigFolder()
	{
		open();
		return (FolderItem) ItemFactory.INSTANCE.wrapNode( config );
	}

	public BaseItem get( Key key, String name )
	{
		return lookup( key );
	}

	public BaseItem lookup( Key id )
	{
		open();
		FileNode n = (FileNode) node( id );
		if( n == null )
			throw new NotFoundException( ItemName.of( String.valueOf( id ) ), null );
		return ItemFactory.INSTANCE.wrapNode( n );
	}

	public FileNode getItem( Object deviceKey, Key key )
	{
		open();
		return (FileNode) node( key );
	}
}
