/*
 * Downloads stored file content in blocks the way the file opener's task does, checking that the
 * copy matches byte for byte and that blocks land in a cache folder under the data directory.
 * Further tests check that a bad cached block is fetched again, that a block changed on the server
 * after it was stored fails the piece with a hash error, and that ReferenceWatch reports a
 * download still referenced. The options object ignores all progress calls.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.*;

import com.lanladex.service.blocks.BlockServer;

// A stored file's content downloaded piece by piece from the block server's stand-in, as the
// File opener's task does it: blocks requested, verified and cached; a bad block fails the piece.
class EnginesPieceTest
{
	/**
	 * The data directory shared by every test; blocks are cached in its "blocks" folder.
	 */
	static File dir;

	@BeforeAll
	static void data() throws IOException
	{
		dir = Files.createTempDirectory( "data" ).toFile();
		System.setProperty( "data.dir", dir.getPath() );
	}

	/**
	 * Progress callbacks that do nothing, so a download runs without any UI.
	 */
	static final ActionOptions options = new ActionOptions()
	{
		public void addWork( long units ) {}
		public void setSubTask( String text ) {}
		public void worked( long units ) {}
		public void check() {}
		public void done() {}
		public void notifyProblem( Throwable problem ) {}
	};

	static File content( String id, int size ) throws IOException
	{
		byte[] b = new byte[size];
		// The generator is seeded with the size, so content of a given size is the same bytes on
		// every run.
		new Random( size ).nextBytes( b );
		File f = new File( dir, "files/" + id );
		f.getParentFile().mkdirs();
		Files.write( f.toPath(), b );
		return f;
	}

	@Test
	void downloadsVerifiesAndCaches() throws IOException
	{
		File content = content( "k1", 32 * Piece.BLOCK_SIZE + 1000 );
		File target = new File( dir, "copy" );
		new TaskItem( "open", content, target ).download( options );
		assertArrayEquals( Files.readAllBytes( content.toPath() ), Files.readAllBytes( target.toPath() ) );
		// After the first download the cache folder holds 64 entries.
		assertEquals( 64, new File( dir, "blocks" ).list().length );
		// the second time every block comes from the cache
		target.delete();
		// The second download reads from the cache filled by the first.
		new TaskItem( "again", content, target ).download( options );
		assertArrayEquals( Files.readAllBytes( content.toPath() ), Files.readAllBytes( target.toPath() ) );
	}

	@Test
	void aCachedBlockThatFailsItsHashIsFetchedAnew() throws IOException
	{
		File content = content( "k2", 5000 );
		Piece piece = new Piece( content, 0, content.lastModified() );
		BlockCache cache = new BlockCache( new File( dir, "blocks" ) );
		// Puts a one-byte block into the cache under block 0 of the piece, where the real content
		// is 5000 bytes.
		cache.write( new BlockKey( piece, (byte) 0 ), new BlockData( new byte[] { 1 } ), true );
		File target = new File( dir, "bad" );
		new TaskItem( "bad", content, target ).download( options );
		assertArrayEquals( Files.readAllBytes( content.toPath() ), Files.readAllBytes( target.toPath() ) );
		// The bad cached block was fetched again and replaced: block 0 now holds all 5000 bytes.
		assertEquals( 5000, cache.read( new BlockKey( piece, (byte) 0 ) ).getBytes().length );
		content.delete();
		// With the content file deleted, the download fails with an IOException.
		assertThrows( IOException.class, () -> new TaskItem( "gone", content, new File( dir, "gone" ) ).download( options ) );
	}

	@Test
	void aStoredBlockChangedSinceFailsThePiece() throws IOException
	{
		File content = content( "k3", 3 * Piece.BLOCK_SIZE );
		// The server records the blocks and their hashes as they are now; the eight bytes written
		// next fall inside the second block.
		BlockServer.store( content, Piece.BLOCK_SIZE );
		try( RandomAccessFile f = new RandomAccessFile( content, "rw" ) )
		{
			f.seek( Piece.BLOCK_SIZE + 100 );
			f.write( new byte[8] );
		}
		File target = new File( dir, "changed" );
		PieceFailedException e = assertThrows( PieceFailedException.class, () -> new TaskItem( "changed", content, target ).download( options ) );
		// The failure reaches the caller as PieceFailedException, carrying the hash mismatch as
		// its cause.
		assertEquals( "block does not match its hash", e.getCause().getMessage() );
	}

	@Test
	void aLeakedDownloadIsReported()
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard error is captured for the report and restored in the finally block even if run
		// throws.
		System.setErr( new PrintStream( out, true ) );
		PieceDownload pd = new PieceDownload( new Piece( new File( "x" ), 0, 0 ) );
		try
		{
			new ReferenceWatch( pd ).run();
		}
		finally
		{
			System.setErr( err );
		}
		// The report names the piece by its file name, index and time, joined by dots.
		assertTrue( out.toString().contains( "Still referenced: Piece Download x.0.0" ), out.toString() );
	}
}
